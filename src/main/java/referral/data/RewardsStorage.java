/*
 * Storage contract for referral links, rewards and campaigns, plus static helpers that write
 * incoming server lists into it. processCampaigns stores the campaign ids, then the campaigns,
 * then removes pending campaigns for the same list. retainLinks and retainRewards keep only the
 * items whose campaign id appears in getStoredIds, and pass that filtered list to a store call and
 * a remove call.
 */
package referral.data;

import androidx.lifecycle.LiveData;

import app.referral.Campaign;
import app.referral.Link;
import app.referral.Rewards;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Storage for referral data: campaigns, rewards and links.
 */
public interface RewardsStorage {

    /* Referral */
    LiveData<Link> observeLink();
    Link getLink();
    void storeLinks(List<Link> links);
    void storeCampaignIds(List<String> campaignId);

    void removeLinksByStatus(List<Link> links);
    void removeLinks(List<Link> links);
    int countByName(String campaignId);
    LiveData<Integer> observeCount(String campaignId);

    /* Rewards */
    void storeRewards(List<Rewards> rewards);

    void removeRewardsByStatus(List<Rewards> rewards);
    void removeRewards(List<Rewards> rewards);

    void storeCampaigns(List<Campaign> ac);
    void removeCampaigns(List<Campaign> ac);

    List<String> getStoredIds();
    void removePendingCampaigns(List<Campaign> ac);

    void clear();

    final class RewardsUtils {

        public static void retainLinks(RewardsStorage storage, List<Link> links) {
            Intrinsics.checkNotNullParameter(links, "links");

            // Fetched once before the loop. List.contains is linear, so the cost grows with links
            // times ids.
            final List<String> storedList = storage.getStoredIds();
            final ArrayList<Link> matchingLinks = new ArrayList<>();

            for (final Link link : links) {
                // Links with an unknown campaign id are dropped without notice; an empty id list
                // drops every link.
                if (storedList.contains(link.getCampaignId())) {
                    matchingLinks.add(link);
                }
            }

            storage.storeLinks(matchingLinks);

            // Here the list is stored and then removeLinksByStatus runs; retainRewards uses the
            // opposite order.
            storage.removeLinksByStatus(matchingLinks);
        }

        public static void processCampaigns(RewardsStorage storage, List<Campaign> campaigns) {
            Intrinsics.checkNotNullParameter(campaigns, "campaigns");
            // The initial capacity is the campaigns list's size, since a List is a collection; the
            // 10 applies only to other iterables.
            ArrayList<String> campaignIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(campaigns, 10));

            for (Campaign campaign : campaigns) {
                campaignIds.add(campaign.getCampaignId());
            }

            // Order is ids, campaigns, then pending removal, all for the same input list.
            storage.storeCampaignIds(campaignIds);
            storage.storeCampaigns(campaigns);
            storage.removePendingCampaigns(campaigns);
        }

        public static void retainRewards(RewardsStorage storage, List<Rewards> rewards) {
            Intrinsics.checkNotNullParameter(rewards, "rewards");

            final List<String> storedList = storage.getStoredIds();
            final ArrayList<Rewards> matchingRewards = new ArrayList<>();

            for (final Rewards reward : rewards) {
                if (storedList.contains(reward.getCampaignId())) {
                    matchingRewards.add(reward);
                }
            }

            // The status removal runs before the store here, the reverse of retainLinks.
            storage.removeRewardsByStatus(matchingRewards);
            storage.storeRewards(matchingRewards);
        }
    }

}
