// Stand-in for the push SDK's registration listener: PushManager reports through it whether the
// registration for push succeeded (with the push id) or failed.
package app.push;

public interface PushListener {
    void onSuccess(String pushId);

    void onFailure(String pushId, String extraData);
}
