/*
 * Receives the prompt's outcome: 1 after confirming OK, 0 when giving up.
 */
package r.relive;

/**
 * 复活请求结果监听类
 */
public interface ReliveListener {
	public void onChoice(byte type);
}
