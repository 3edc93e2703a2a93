// Stand-in for the host platform: the callback interface a queue consumer implements.
package kd.bos.mq;

public interface MessageConsumer {

    void onMessage(Object message, String messageId, boolean resend, MessageAcker acker);
}
