// Stand-in for the host platform: acknowledges a consumed message by id.
package kd.bos.mq;

public interface MessageAcker {

    void ack(String messageId);
}
