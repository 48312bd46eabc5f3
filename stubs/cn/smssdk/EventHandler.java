// Stand-in for the Mob SMS verification service, not the real SDK.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
