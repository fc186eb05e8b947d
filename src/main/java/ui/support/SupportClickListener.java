/*
 * Callbacks from the support list: a question was tapped, or the contact or community button was
 * pressed.
 */
package ui.support;

public interface SupportClickListener {
    void onFaqClicked(SupportAdapter.QuestionItem faqItem);

    void onContact();

    void onAskCommunity();
}
