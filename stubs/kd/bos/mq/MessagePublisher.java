// Stand-in for the host platform: keeps published messages in memory per queue and logs them.
package kd.bos.mq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MessagePublisher {

    private static final Log LOG = LogFactory.getLog(MessagePublisher.class);

    private static final Map<String, List<Object>> PUBLISHED = new HashMap<>();

    private final String queue;

    private MessagePublisher(String queue) {
        this.queue = queue;
    }

    public static MessagePublisher create(String queue) {
        return new MessagePublisher(queue);
    }

    public void publish(Object message) {
        // Messages only go into this in-process list and no consumer is ever called, unlike a real
        // queue, which delivers them to its subscribers.
        synchronized (PUBLISHED) {
            PUBLISHED.computeIfAbsent(queue, q -> new ArrayList<>()).add(message);
        }
        LOG.info("publish to {}: {}", queue, describe(message));
    }

    public static List<Object> getPublished(String queue) {
        synchronized (PUBLISHED) {
            List<Object> messages = PUBLISHED.get(queue);
            return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
        }
    }

    private static String describe(Object message) {
        // fastjson sees only the type of a data row, so rows print through toString
        if (message instanceof DynamicObject) {
            return String.valueOf(message);
        }
        try {
            return JSON.toJSONString(message);
        } catch (RuntimeException e) {
            return String.valueOf(message);
        }
    }
}
