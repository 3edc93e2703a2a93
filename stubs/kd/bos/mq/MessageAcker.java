// Stand-in for the host platform: the acknowledgement handle the host passes to a consumer; the host's part decides what an ack does.
package kd.bos.mq;

public interface MessageAcker {

    void ack(String messageId);
}
