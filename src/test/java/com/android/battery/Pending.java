package com.android.battery;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

/** Counts the messages waiting on the main looper whose runnable is written in the given class. */
public final class Pending {

    public static int of(Class<?> owner) throws Exception {
        // These private fields hold the head of the queue's linked list of messages and each
        // message's link; renaming them would break this lookup.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int count = 0;
        // Walks from the head through next until null, on the test thread.
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // Only Runnable messages count. The "$" prefix matches anonymous, inner and lambda
            // classes of owner, e.g. LockScreenActivity$1.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(owner.getName() + "$")) count++;
        }
        return count;
    }
}
