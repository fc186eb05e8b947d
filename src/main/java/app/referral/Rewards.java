/*
 * Turns the server's list of referral responses into Rewards entries, each holding a campaign id,
 * a referral id and how many responses carried that exact pair. ReferralResponse is the Gson
 * mapping of one response. Companion.groupResponses does the counting and keeps the entries in the
 * order in which each pair first appears.
 */
package app.referral;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Rewards {
	/**
	 * Single shared Companion; its private constructor keeps it the only instance.
	 */
	public static final Companion COMPANION = new Companion();
	private final String campaignId;
	private final String referralId;
	/**
	 * Number of responses grouped under this campaign and referral pair; groupResponses always
	 * sets it to at least 1.
	 */
	private final int count;

	public Rewards(String campaignId, String referralId, int count) {
		this.campaignId = campaignId;
		this.referralId = referralId;
		this.count = count;
	}

	public Rewards(ReferralResponse rr, int count) {
		this(rr.getCampaignId(), rr.getReferralId(), count);
	}

	public final String getCampaignId() {
		return campaignId;
	}

	public final int getCount() {
		return count;
	}

	public final String getReferralId() {
		return referralId;
	}

	/**
	 * Gson target holding the referral_id and campaign_id keys of one response.
	 */
	public static final class ReferralResponse {
		@SerializedName("referral_id")
		private String referralId;

		@SerializedName("campaign_id")
		private String campaignId;

		public final String getCampaignId() {
			return campaignId;
		}

		public final String getReferralId() {
			return referralId;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			}

			if (!(other instanceof ReferralResponse)) {
				return false;
			}

			ReferralResponse referralResponse = (ReferralResponse) other;
			if (!Objects.equals(this.referralId, referralResponse.referralId)) {
				return false;
			}

			return Objects.equals(this.campaignId, referralResponse.campaignId);
		}

		@Override
		public int hashCode() {
			return referralId.hashCode() * 31 + this.campaignId.hashCode();
		}

		@Override
		public String toString() {
			return "Response(referralId=" + referralId + ", campaignId=" + campaignId + ')';
		}
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Rewards)) {
			return false;
		}
		Rewards rewards = (Rewards)other;
		if (!Objects.equals(this.campaignId, rewards.campaignId)) {
			return false;
		}
		if (!Objects.equals(this.referralId, rewards.referralId)) {
			return false;
		}
		return this.count == rewards.count;
	}

	@Override
	public int hashCode() {
		// Mixes campaign id, referral id and count in the same order equals checks them, with
		// multiplier 31.
		return (
			this.campaignId.hashCode() * 31 + this.referralId.hashCode()
		) * 31 + Integer.hashCode(this.count);
	}

	@Override
	public String toString() {
		return "Rewards(campaignId=" + this.campaignId + ", referralId=" + this.referralId + ", count=" + this.count + ')';
	}

	public static final class Companion {

		private Companion() {}

		// groups responses by campaign and referral id, keeping the first of each group and its size
		public final List<Rewards> groupResponses(ReferralResponse[] response) {
			// A LinkedHashMap keeps insertion order, so the output order follows each pair's first
			// appearance. The key is a two-element List, which is equal to another List with the
			// same elements, so equal id pairs land in one group.
			LinkedHashMap<List<String>, List<ReferralResponse>> filtered = new LinkedHashMap<>();

			// The array must not be null; an empty array yields an empty list.
			for (ReferralResponse r : response) {
				List key = Arrays.asList(r.getCampaignId(), r.getReferralId());
				List value = filtered.get(key);
				if (value == null) {
					value = new ArrayList<>();
					filtered.put(key, value);
				}
				((List<ReferralResponse>) value).add(r);
			}

			// Sized to the number of distinct pairs, which is exactly how many Rewards are
			// produced.
			ArrayList<Rewards> collected = new ArrayList<>(filtered.size());

			for (Map.Entry entry : filtered.entrySet()) {
				// For example, responses (c1,r1), (c1,r2), (c1,r1) produce Rewards(c1,r1,2)
				// followed by Rewards(c1,r2,1); ids come from each group's first response.
				collected.add(
					new Rewards(
						(ReferralResponse) ((List) entry.getValue()).get(0),
						((List) entry.getValue()).size()
					)
				);
			}
			return collected;
		}
	}
}
