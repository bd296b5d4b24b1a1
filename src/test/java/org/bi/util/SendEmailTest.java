/*
 * Sends real mail through SendEmail to a GreenMail SMTP server and inspects what arrives. Each
 * test gets a fresh server with one login account. The system property is cleared after each test
 * so no later code reaches a stopped server. mail builds a complete EmailBean, and each test
 * changes one field to check a cc with a non-ASCII attachment name, a wrong password and a missing
 * recipient.
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.bi.bace.EmailBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * SendEmail against a GreenMail SMTP server on a loopback port with a login; the port reaches
 * SendEmail through the system property mail.smtp.port, as SendEmail reads its settings.
 */
public class SendEmailTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private GreenMail greenMail;

	@Before
	public void startServer() {
		// Port 0 lets the system pick a free port, read back through getSmtp().getPort() below.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		// Creates the account whose login SendEmail must present; a different password is refused
		// and nothing is stored.
		greenMail.setUser("report@bi.test", "report", "mail-secret");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
	}

	@After
	public void stopServer() {
		greenMail.stop();
		System.clearProperty("mail.smtp.port");
	}

	private EmailBean mail() {
		EmailBean bean = new EmailBean();
		bean.setEmailSmpt("127.0.0.1");
		bean.setFromAddress("report@bi.test");
		bean.setSendLoginName("report");
		bean.setSendLoginPwd("mail-secret");
		bean.setSendToAddress("boss@bi.test");
		bean.setEmailSubject("月报 report");
		bean.setEmailBody("<b>总计 100</b>");
		return bean;
	}

	@Test
	public void mailWithCcAndChineseAttachmentArrivesAsSent() throws Exception {
		File attachment = folder.newFile("data.csv");
		Files.write(attachment.toPath(), "a,b\n1,2\n".getBytes(StandardCharsets.UTF_8));
		EmailBean bean = mail();
		bean.setCopyToAddress("clerk@bi.test");
		bean.setFileAffixPath(attachment.getPath());
		bean.setFileAffixName("销售报表.csv");
		assertTrue(SendEmail.sendEmail(bean));
		// One delivery for the receiver and one for the cc.
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		MimeMessage message = received[0];
		assertEquals("月报 report", message.getSubject());
		// GreenMail stores one copy per recipient, and both copies carry the same headers, so the
		// cc header can be checked on either.
		assertEquals("clerk@bi.test", message.getRecipients(Message.RecipientType.CC)[0].toString());
		Multipart parts = (Multipart) message.getContent();
		// Part 0 is the HTML body and part 1 the attachment.
		assertTrue(((String) parts.getBodyPart(0).getContent()).contains("<b>总计 100</b>"));
		Part file = parts.getBodyPart(1);
		// A non-ASCII file name is MIME-encoded in the header, so it is decoded before comparing.
		assertEquals("销售报表.csv", MimeUtility.decodeText(file.getFileName()));
		// Line ends may arrive as CRLF after transfer, so they are normalised before comparing the
		// content.
		assertEquals("a,b\n1,2\n", new String(org.apache.commons.io.IOUtils.toByteArray(file.getInputStream()), StandardCharsets.UTF_8)
				.replace("\r\n", "\n"));
	}

	@Test
	public void wrongPasswordGivesFalse() {
		EmailBean bean = mail();
		bean.setSendLoginPwd("wrong");
		assertFalse(SendEmail.sendEmail(bean));
		// A rejected login must leave the server with no message at all.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void noRecipientGivesFalse() {
		EmailBean bean = mail();
		// A null receiver must give false rather than throw.
		bean.setSendToAddress(null);
		assertFalse(SendEmail.sendEmail(bean));
	}
}
