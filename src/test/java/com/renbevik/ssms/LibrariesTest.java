package com.renbevik.ssms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.crypto.AES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The native libraries and pinyin, through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
	@Test
	public void textEncryptionRoundTrips() {
		EncryptUtils utils = EncryptUtils.getInstance();
		utils.setEncryptionEnabled("on");
		String text = "你好, hello 123";
		String sealed = utils.encrypt(text);
		assertFalse(sealed.contains("hello"));
		assertEquals(text, utils.decrypt(sealed));
	}

	@Test
	public void fileEncryptionRoundTrips() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File plain = new File(dir, "plain.txt"), sealed = new File(dir, "sealed.bin"), opened = new File(dir, "opened.txt");
		byte[] content = "a document for the safe box".getBytes(StandardCharsets.UTF_8);
		Files.write(plain.toPath(), content);

		AES.encryptFileWithKey(plain.getPath(), sealed.getPath(), AES.getDefaultKey());
		assertFalse(Arrays.equals(content, Files.readAllBytes(sealed.toPath())));
		AES.decryptFileWithKey(sealed.getPath(), opened.getPath(), AES.getDefaultKey());
		assertArrayEquals(content, Files.readAllBytes(opened.toPath()));
	}

	@Test
	public void contactsSortByPinyin() {
		ArrayList<ConversationItem> contacts = new ArrayList<ConversationItem>();
		for (String name : new String[] { "张三", "王五", "阿明", "李四" }) {
			ConversationItem contact = new ConversationItem(String.valueOf(contacts.size()), name, null);
			ContactManager.fillNameIndex(contact);
			contacts.add(contact);
		}
		ContactManager.sortContacts(contacts);
		ArrayList<String> names = new ArrayList<String>();
		for (ConversationItem contact : contacts) {
			names.add(contact.getName());
		}
		assertEquals(Arrays.asList("阿明", "李四", "王五", "张三"), names);
	}
}
