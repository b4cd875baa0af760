package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;

import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.utils.EncryptUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J18: from the home screen's "+" menu: a new chat with one contact, and a mass message to two. */
@RunWith(RobolectricTestRunner.class)
public class J18NewChatTest {
	StandInServer[] server = new StandInServer[1];

	@After
	public void tearDown() {
		if (server[0] != null) server[0].stop();
	}

	@Test
	public void newChatAndMassMessage() throws Exception {
		ChatJobs.chatTab(server);
		try (OnlineJobs.Peer peer = ChatJobs.peer(); OnlineJobs.Peer third = ChatJobs.third()) {
			ChatJobs.send(ChatJobs.newChat(R.id.mx_main_popmenu_add_conversation_tv, "Pei"), "one to one");
			assertEquals("one to one", EncryptUtils.getInstance().decrypt(peer.readType("chat").getString("body")));

			ComposeActivity mass = ChatJobs.newChat(R.id.mx_main_popmenu_add_mass_tv, "Pei", "Tian");
			ChatJobs.send(mass, "to you both");
			assertEquals(ChatJobs.PEER + ";" + ChatJobs.THIRD, mass.getIntent().getStringExtra("address"));
			assertEquals("to you both", EncryptUtils.getInstance().decrypt(peer.readType("chat").getString("body")));
			assertEquals("to you both", EncryptUtils.getInstance().decrypt(third.readType("chat").getString("body")));
		}
	}
}
