/*
 * Drives event subscriptions through the TCP client of a fresh Chain004Fixture and waits for what
 * the node pushes back. Each test subscribes with a request and keeps the event id from the
 * ReplyEvent, then sends transactions and reads pushes from the shared pushed queue with timed
 * polls. The handlers registered in start() only add each message to that queue, so tests see
 * pushes in arrival order and tell them apart by class. The tests cover PULL filters read with
 * FetchEvent, one EventCancel naming several ids, contract pushes, and subscriptions made again
 * after the node restarts on the same port.
 */
package com.alipay.mychain.sdk.api.service;

import com.alipay.mychain.sdk.api.event.EventManager;
import com.alipay.mychain.sdk.domain.account.Identity;
import com.alipay.mychain.sdk.message.Message;
import com.alipay.mychain.sdk.message.MessageType;
import com.alipay.mychain.sdk.message.event.EventAccount;
import com.alipay.mychain.sdk.message.event.EventAccountMessage;
import com.alipay.mychain.sdk.message.event.EventBlock;
import com.alipay.mychain.sdk.message.event.EventBlockMessage;
import com.alipay.mychain.sdk.message.event.EventCancel;
import com.alipay.mychain.sdk.message.event.EventContract;
import com.alipay.mychain.sdk.message.event.EventContractMessage;
import com.alipay.mychain.sdk.message.event.EventDataType;
import com.alipay.mychain.sdk.message.event.EventModelType;
import com.alipay.mychain.sdk.message.event.FetchEvent;
import com.alipay.mychain.sdk.message.event.ReplyEvent;
import com.alipay.mychain.sdk.message.event.ReplyFetchEventAccount;
import com.alipay.mychain.sdk.message.event.ReplyEventFetchRespMessage;
import com.alipay.mychain.sdk.domain.status.VMTypeEnum;
import com.alipay.mychain.sdk.message.request.BaseRequest;
import com.alipay.mychain.sdk.message.request.transaction.DeployContractTransaction;
import com.alipay.mychain.sdk.message.response.Response;
import com.alipay.mychain.sdk.network.MychainClient;
import com.alipay.mychain.sdk.type.BaseFixedSizeUnsignedInteger.Fixed64BitUnsignedInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Event subscriptions over TLS frames: the node pushes what a sealed transaction touches to the
 * EventManager registered for the push type, queues it for fetch, and stops after a cancel.
 */
public class EventSubscriptionTest {

    /**
     * Built fresh in start() for each test and closed in stop(), so no subscription or block
     * carries over between tests.
     */
    private Chain004Fixture fixture;
    private MychainClient client;
    /**
     * Filled by every handler the tests register; a timed poll returns null when nothing arrived,
     * which the tests use to assert silence.
     */
    private final BlockingQueue<Message> pushed = new LinkedBlockingQueue<Message>();

    @Before
    public void start() throws Exception {
        fixture = new Chain004Fixture();
        client = fixture.tcpClient;
        // The handlers are held by the link's MessageHandler, made on connect.
        Assert.assertTrue(client.getNetwork().connect());
        // One collector serves both the account and block push types, so the queue alone can't say
        // which filter fired; the message class and its id do.
        EventManager collect = new EventManager() {
            @Override
            public void onEvent(Message message) {
                pushed.add(message);
            }
        };
        client.getNetwork().registerEventHandler(MessageType.MSG_TYPE_EVENT_PUSH_ACCOUNT, collect);
        client.getNetwork().registerEventHandler(MessageType.MSG_TYPE_EVENT_PUSH_BLOCK, collect);
    }

    @After
    public void stop() {
        fixture.close();
    }

    /**
     * Sends synchronously and waits up to the env's send timeout for the reply paired with this
     * request.
     */
    private Response send(BaseRequest request) {
        return client.queryMessage(request, fixture.env.getSendSyncTimeout());
    }

    /**
     * Fails with the reply's text when the node refuses, so a bad subscription is reported here
     * instead of as a cast error; the returned id is what FetchEvent and EventCancel requests name
     * later.
     */
    private String subscribe(BaseRequest request) {
        Response reply = send(request);
        Assert.assertTrue(reply.toString(), reply.isSuccess());
        return ((ReplyEvent) reply).getEventId();
    }

    @Test
    public void pushedFetchedAndCancelled() throws Exception {
        String accountFilter = subscribe(new EventAccount(EventModelType.PUSH, fixture.admin));
        String blockFilter = subscribe(new EventBlock(EventModelType.PUSH));
        // Same account as the first filter but in PULL mode, so its matches are read later with
        // FetchEvent.
        String pullFilter = subscribe(new EventAccount(EventModelType.PULL, fixture.admin));

        Assert.assertTrue(fixture.deposit("event").isSuccess());
        // Read right after the deposit; the block push is expected to carry this same number.
        long sealed = fixture.tcpService.queryLastBlockHeader().getData().getBlockHeader().getNumber().longValue();
        EventAccountMessage account = null;
        EventBlockMessage block = null;
        // Two polls because the account and block pushes may come in either order; a timed-out
        // poll gives null, which matches neither branch and leaves that variable null, so the
        // asserts below throw NullPointerException.
        for (int i = 0; i < 2; i++) {
            Message message = pushed.poll(5, TimeUnit.SECONDS);
            if (message instanceof EventAccountMessage) {
                account = (EventAccountMessage) message;
            } else if (message instanceof EventBlockMessage) {
                block = (EventBlockMessage) message;
            }
        }
        Assert.assertEquals(accountFilter, account.getId());
        Assert.assertEquals(fixture.admin, account.getAccounts().get(0).getIdentity());
        Assert.assertEquals(blockFilter, block.getId());
        Assert.assertEquals(sealed, block.getBlockHeaders().get(0).getNumber().longValue());

        // The PULL filter kept the same account for a fetch; a second fetch has nothing.
        ReplyFetchEventAccount fetched = (ReplyFetchEventAccount) send(new FetchEvent(pullFilter));
        Assert.assertEquals(fixture.admin, fetched.getAccounts().get(0).getIdentity());
        // With nothing left to fetch, the reply has type EventDataType.Default, so it is cast only
        // to the common fetch reply type, not to the account reply.
        Assert.assertEquals(EventDataType.Default, ((ReplyEventFetchRespMessage) send(new FetchEvent(pullFilter))).getType());

        // One cancel names all three ids at once.
        Assert.assertTrue(send(new EventCancel(Arrays.asList(accountFilter, blockFilter, pullFilter))).isSuccess());
        Assert.assertTrue(fixture.deposit("after cancel").isSuccess());
        // A deposit made after the cancel must give no push within 300 ms.
        Assert.assertNull(pushed.poll(300, TimeUnit.MILLISECONDS));
        // The cancelled PULL filter can no longer be fetched from.
        Assert.assertFalse(send(new FetchEvent(pullFilter)).isSuccess());
    }

    @Test
    public void contractSubscriptionGetsTheDeployedContract() throws Exception {
        // Registered here because start() only covers account and block pushes; it feeds the same
        // queue.
        client.getNetwork().registerEventHandler(MessageType.MSG_TYPE_EVENT_PUSH_CONTRACT, new EventManager() {
            @Override
            public void onEvent(Message message) {
                pushed.add(message);
            }
        });
        // The contract address is the hash of a fixed label, so the subscription can name it
        // before the deploy.
        Identity contractId = new Identity(Chain004Fixture.sha256(Chain004Fixture.bytes("event contract")));
        subscribe(new EventContract(EventModelType.PUSH, contractId));
        byte[] code = Chain004Fixture.bytes("contract code");
        Assert.assertTrue(fixture.send(new DeployContractTransaction.Builder().setFrom(fixture.admin).setTo(contractId)
            .setValue(Fixed64BitUnsignedInteger.ZERO).setGas(Fixed64BitUnsignedInteger.ZERO).setCode(code)
            .setVmTypeEnum(VMTypeEnum.EVM).setEnv(fixture.env).build()).isSuccess());
        EventContractMessage message = (EventContractMessage) pushed.poll(5, TimeUnit.SECONDS);
        // The pushed contract's code hash is the SHA-256 of the code that was deployed.
        Assert.assertEquals(new Identity(Chain004Fixture.sha256(code)), message.getContracts().get(0).getCodeHash());
    }

    @Test
    public void subscriptionsAreMadeAgainAfterTheLinkIsLost() throws Exception {
        subscribe(new EventBlock(EventModelType.PUSH));
        // Made and cancelled at once, so only the block subscription is left for the client to
        // make again.
        String cancelled = subscribe(new EventAccount(EventModelType.PUSH, fixture.admin));
        Assert.assertTrue(send(new EventCancel(Arrays.asList(cancelled))).isSuccess());
        // Restarting on the same port lets the client's configured address reach the new node.
        int port = fixture.node.getTlsPort();
        fixture.node.stop();
        fixture.node.start(port, -1);
        // The next send connects, shakes hands and subscribes again before it goes.
        Assert.assertTrue(fixture.deposit("after reconnect").isSuccess());
        // A block push proves the block subscription reached the restarted node.
        Message message = pushed.poll(5, TimeUnit.SECONDS);
        Assert.assertTrue(String.valueOf(message), message instanceof EventBlockMessage);
        // The cancelled account subscription was not made again.
        Assert.assertNull(pushed.poll(300, TimeUnit.MILLISECONDS));
    }
}
