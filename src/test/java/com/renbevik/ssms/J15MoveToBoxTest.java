package com.renbevik.ssms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.ui.MineActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.conversation.ConversationActivity;
import com.renbevik.ssms.ui.favourite.FavouriteActivity;
import com.renbevik.ssms.ui.figureplate.CreateFigurePlate;
import com.renbevik.ssms.ui.figureplate.TransferFavouriteFigurePlate;
import com.renbevik.ssms.ui.figureplate.SwitchFigurePlate;
import com.renbevik.ssms.ui.figureplate.TransferFigurePlate;
import com.renbevik.ssms.ui.settings.SettingsActivity;
import com.soldarex.mihua.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** J15: a chat and then a favourite are moved into another box; each box shows only its own. */
@RunWith(RobolectricTestRunner.class)
public class J15MoveToBoxTest {
	static final String FRIEND = "13800000002";
	StandInServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	static ListView chats(HomeActivity home) {
		ConversationActivity tab = Ui.start(ConversationActivity.class, new Intent(home, ConversationActivity.class));
		return (ListView) tab.findViewById(R.id.conversation_list);
	}

	static ListView favourites() {
		Activity mine = Ui.start(MineActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineActivity.class));
		mine.findViewById(R.id.mx_mine_favourite_tv).performClick();
		return (ListView) Ui.open(mine, FavouriteActivity.class).findViewById(R.id.mx_favourite_lv);
	}

	static void switchTo(String box) {
		SettingsActivity settings = Ui.start(SettingsActivity.class, null);
		settings.findViewById(R.id.mx_settings_check_box_tv).performClick();
		Ui.keypad(Ui.open(settings, SwitchFigurePlate.class), box);
	}

	@Test
	public void moveChatAndFavourite() throws Exception {
		server = OnlineJobs.startServers("13800000015", "secret15", FRIEND, "secret2");
		HomeActivity home = OnlineJobs.firstBox("13800000015", "secret15", "111111");
		CreateFigurePlate second = Ui.start(CreateFigurePlate.class, new Intent(home, CreateFigurePlate.class));
		Ui.keypad(second, "222222");
		second.findViewById(R.id.mx_title_right_ib).performClick();
		switchTo("111111");

		// in the first box: a chat with a friend, its message kept as a favourite
		ComposeActivity chat = Ui.start(ComposeActivity.class, new Intent(home, ComposeActivity.class).putExtra("address", FRIEND));
		((EditText) chat.findViewById(R.id.compose_content)).setText("see you");
		chat.findViewById(R.id.compose_send_button).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.msg_list);
		assertTrue(OnlineJobs.waitUntil(() -> messages.getAdapter().getCount() == 1));
		Ui.longPress(messages, 0);
		Ui.chooseInDialog("收藏");

		// the chat goes into the second box
		ListView list = chats(home);
		Ui.longPress(list, Ui.rowShowing(list, "see you"));
		Ui.chooseInDialog("转移密箱");
		TransferFigurePlate transfer = Ui.open((Activity) list.getContext(), TransferFigurePlate.class);
		Ui.keypad(transfer, "222222");
		assertTrue(transfer.isFinishing());
		assertFalse(Ui.shows(chats(home), "see you"));

		// and the favourite after it
		ListView kept = favourites();
		assertEquals(1, kept.getAdapter().getCount());
		Ui.longPress(kept, 0);
		Ui.chooseInDialog("转移");
		TransferFavouriteFigurePlate move = Ui.open((Activity) kept.getContext(), TransferFavouriteFigurePlate.class);
		Ui.keypad(move, "222222");
		assertTrue(move.isFinishing());
		assertEquals(0, favourites().getAdapter().getCount());

		// the second box shows both
		switchTo("222222");
		assertTrue(Ui.shows(chats(home), "see you"));
		assertEquals(1, favourites().getAdapter().getCount());
	}
}
