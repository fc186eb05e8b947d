/*
 * View binding for the support card layout. It inflates card_support_contact and exposes its ten
 * child views as final fields. bind looks up each child by id in a fixed order and builds the
 * binding only when all ten are found. The first missing child ends the search and is named in a
 * NullPointerException. inflate adds the view to a parent only when asked and then hands it to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.ssd.android.vipre.R;

public final class SupportCardBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Returned by getRoot; it is the view passed to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cardSupportTitle;

    @NonNull
    public final CardView supportAskCommunityCard;

    @NonNull
    public final Button supportBtnAskCommunity;

    @NonNull
    public final Button supportBtnContact;

    @NonNull
    public final TextView supportDescAskCommunity;

    @NonNull
    public final TextView supportDescContact;

    @NonNull
    public final ImageView supportImgAskCommunity;

    @NonNull
    public final ImageView supportImgContact;

    @NonNull
    public final TextView supportTitleAskCommunity;

    @NonNull
    public final TextView supportTitleContact;

    private SupportCardBinding(@NonNull LinearLayout rootView, @NonNull TextView cardSupportTitle,
                               @NonNull CardView supportAskCommunityCard, @NonNull Button supportBtnAskCommunity,
                               @NonNull Button supportBtnContact, @NonNull TextView supportDescAskCommunity,
                               @NonNull TextView supportDescContact, @NonNull ImageView supportImgAskCommunity,
                               @NonNull ImageView supportImgContact,
                               @NonNull TextView supportTitleAskCommunity,
                               @NonNull TextView supportTitleContact) {
        this.rootView = rootView;
        this.cardSupportTitle = cardSupportTitle;
        this.supportAskCommunityCard = supportAskCommunityCard;
        this.supportBtnAskCommunity = supportBtnAskCommunity;
        this.supportBtnContact = supportBtnContact;
        this.supportDescAskCommunity = supportDescAskCommunity;
        this.supportDescContact = supportDescContact;
        this.supportImgAskCommunity = supportImgAskCommunity;
        this.supportImgContact = supportImgContact;
        this.supportTitleAskCommunity = supportTitleAskCommunity;
        this.supportTitleContact = supportTitleContact;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SupportCardBinding bind(@NonNull View rootView) {
        // id of the last looked-up view, reported if it is missing
        int id;
        // Every failed check falls through to the break and then to the throw below; success
        // returns from inside the block.
        missingId:
        {
            // id is set before each lookup, so a null result leaves that view's id in place for
            // the message. If the contact button is absent, the first three lookups succeed and id
            // is support_btn_contact when its check fails, so the message names that resource.
            id = R.id.card_support_title;
            TextView cardSupportTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cardSupportTitle != null) {
                id = R.id.support_ask_community_card;
                CardView supportAskCommunityCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (supportAskCommunityCard != null) {
                    id = R.id.support_btn_ask_community;
                    Button supportBtnAskCommunity = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (supportBtnAskCommunity != null) {
                        id = R.id.support_btn_contact;
                        Button supportBtnContact = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (supportBtnContact != null) {
                            id = R.id.support_desc_ask_community;
                            TextView supportDescAskCommunity = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (supportDescAskCommunity != null) {
                                id = R.id.support_desc_contact;
                                TextView supportDescContact = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (supportDescContact != null) {
                                    id = R.id.support_img_ask_community;
                                    ImageView supportImgAskCommunity = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (supportImgAskCommunity != null) {
                                        id = R.id.support_img_contact;
                                        ImageView supportImgContact = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (supportImgContact != null) {
                                            id = R.id.support_title_ask_community;
                                            TextView supportTitleAskCommunity = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (supportTitleAskCommunity != null) {
                                                id = R.id.support_title_contact;
                                                TextView supportTitleContact = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (supportTitleContact != null) {
                                                    // Reached only when all ten lookups succeed; a root
                                                    // that is not a LinearLayout throws
                                                    // ClassCastException here.
                                                    return new SupportCardBinding((LinearLayout) rootView, cardSupportTitle,
                                                            supportAskCommunityCard, supportBtnAskCommunity, supportBtnContact,
                                                            supportDescAskCommunity, supportDescContact,
                                                            supportImgAskCommunity, supportImgContact,
                                                            supportTitleAskCommunity, supportTitleContact);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // getResourceName turns the id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static SupportCardBinding inflate(@NonNull LayoutInflater inflate, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build layout params from
        // it without adding the view yet.
        View view = inflate.inflate(R.layout.card_support_contact, parent, false);
        // Adds the view only when asked; with attachToParent true, a null parent throws
        // NullPointerException here.
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after any attach, so a missing child still throws even though the view has
        // already been added to the parent.
        return bind(view);
    }
}
