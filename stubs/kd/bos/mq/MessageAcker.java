// Stand-in for the host platform: the acknowledgement handle the host passes to a consumer (the consumers here never call it).
package kd.bos.mq;

public interface MessageAcker {
}
