package com.novell.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives MessengerSession against the server stand-in: two users sign in and exchange a message
 * each way; a wrong password and an unknown user are refused with the client's own codes.
 */
public class SessionMessageTest {

	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		port = LocalServer.start("messagetest-");
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
	}

	/** Queues every message the session hands to its listener. */
	private static MessengerListener listener(final BlockingQueue received) {
		// A reply is queued from onReplyReceived's second argument. For onStatusText and
		// onRequestProgress the last argument is queued, which is how the long topic text reaches
		// the test. Int-returning calls get 0.
		return (MessengerListener) Proxy.newProxyInstance(MessengerListener.class.getClassLoader(),
				new Class[] { MessengerListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("onReplyReceived"))
							received.add(args[1]);
						else if (m.getName().equals("onStatusText") || m.getName().equals("onRequestProgress"))
							received.add(args[args.length - 1]);
						return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
	}

	private static OutgoingMessage next(BlockingQueue received) throws InterruptedException {
		// poll returns null when ten seconds pass with nothing queued, which assertNotNull
		// reports. A queued value that is not a message fails the cast instead.
		OutgoingMessage message = (OutgoingMessage) received.poll(10, TimeUnit.SECONDS);
		assertNotNull("no message arrived", message);
		return message;
	}

	private static void send(MessengerSession from, Conference conversation, String body) {
		OutgoingMessage message = new OutgoingMessage(from, conversation);
		message.setBody(body);
		assertEquals(0, message.send());
	}

	@Test
	public void signedInUsersExchangeMessages() throws Exception {
		BlockingQueue toAlice = new LinkedBlockingQueue();
		BlockingQueue toBob = new LinkedBlockingQueue();
		MessengerSession alice = new MessengerSession();
		MessengerSession bob = new MessengerSession();
		assertEquals(0, alice.login(listener(toAlice), "alice", "alice", null, "localhost", port));
		assertEquals(0, bob.login(listener(toBob), "bob", "bob", null, "localhost", port));
		try {
			Conference conversation = alice.newChatSession();
			assertEquals(0, conversation.inviteWithMessage(alice.findContact(bob.getUserDn()), null));
			send(alice, conversation, "Hello Bob");

			OutgoingMessage got = next(toBob);
			assertEquals("Hello Bob", got.getBody());
			assertEquals(alice.getUserDn(), got.getSenderName());

			// Bob answers in the conversation his copy arrived in. The matching object ids checked
			// below show that both sides share one conversation.
			send(bob, got.getConversation(), "Hi Alice");
			got = next(toAlice);
			assertEquals("Hi Alice", got.getBody());
			assertEquals(bob.getUserDn(), got.getSenderName());
			assertEquals(conversation.getObjectId(), got.getConversation().getObjectId());
		} finally {
			bob.logout();
			alice.logout();
		}
	}

	/** Topics and removal messages over the client's 4 KB read buffer. */
	@Test
	public void longTopicAndRemovalMessageArriveWhole() throws Exception {
		BlockingQueue toBob = new LinkedBlockingQueue();
		MessengerSession alice = new MessengerSession();
		MessengerSession bob = new MessengerSession();
		assertEquals(0, alice.login(listener(new LinkedBlockingQueue()), "alice", "alice", null, "localhost", port));
		assertEquals(0, bob.login(listener(toBob), "bob", "bob", null, "localhost", port));
		try {
			Conference conversation = alice.newChatSession();
			assertEquals(0, conversation.inviteWithMessage(alice.findContact(bob.getUserDn()), null));
			send(alice, conversation, "Hello Bob");
			assertEquals("Hello Bob", next(toBob).getBody());

			StringBuilder text = new StringBuilder();
			// Ten-character units up to 5000 give exactly 500 repetitions: 5000 ASCII characters,
			// more than the 4 KB buffer.
			while (text.length() < 5000)
				text.append("long text ");
			conversation.changeTopic(text.toString());
			assertEquals(text.toString(), toBob.poll(10, TimeUnit.SECONDS));
			// A short message after the topic checks that the connection still reads whole
			// messages once the long one has passed.
			send(alice, conversation, "Still there?");
			assertEquals("Still there?", next(toBob).getBody());

			// The removal carries the same long text, which must reach bob as one whole message
			// body.
			assertEquals(0, conversation.removeParticipant(alice.findContact(bob.getUserDn()), text.toString()));
			assertEquals(text.toString(), next(toBob).getBody());
		} finally {
			bob.logout();
			alice.logout();
		}
	}

	@Test
	public void wrongPasswordAndUnknownUserAreRefused() throws Exception {
		MessengerSession session = new MessengerSession();
		BlockingQueue unused = new LinkedBlockingQueue();
		// The same session is reused after the refused login. A known user with a wrong password
		// gets 53516, and a user the server does not know gets 53517.
		assertEquals(53516, session.login(listener(unused), "carol", "not-carol", null, "localhost", port));
		assertEquals(53517, session.login(listener(unused), "mallory", "mallory", null, "localhost", port));
	}
}
