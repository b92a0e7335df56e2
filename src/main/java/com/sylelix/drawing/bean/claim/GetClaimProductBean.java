/*
 * Carries one claim and its applications. getClaim_info gives the ClaimInfo, and getClaim_comments
 * gives a page of ClaimComment rows with the total and a map of applicant details. A row names its
 * applicant only by createUserId, so the details are found by looking up that id, as a string, in
 * related_user_info.
 */
package com.sylelix.drawing.bean.claim;

import com.sylelix.drawing.base_rebuild.BaseBean;
import com.sylelix.drawing.bean.user.RelatedUserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * get_claim_product: a claim and one page of its applications.
 */
public class GetClaimProductBean extends BaseBean implements Serializable {

    private ClaimInfo claim_info;
    private ClaimComments claim_comments;

    public ClaimInfo getClaim_info() {
        return claim_info;
    }

    public ClaimComments getClaim_comments() {
        return claim_comments;
    }

    /**
     * One page of applications, the total and the applicants' names keyed by user id.
     */
    public static class ClaimComments implements Serializable {

        /**
         * Only one page of rows, so its size can be smaller than total_count.
         */
        private List<ClaimComment> comment_list;
        private int total_count;
        /**
         * Keys are user ids as strings, so createUserId 42 is found under "42". A missing key
         * means no details were sent for that applicant.
         */
        private Map<String, RelatedUserInfo> related_user_info;

        public List<ClaimComment> getComment_list() {
            return comment_list;
        }

        public int getTotal_count() {
            return total_count;
        }

        public Map<String, RelatedUserInfo> getRelated_user_info() {
            return related_user_info;
        }
    }

    /**
     * One application: the applicant and the message.
     */
    public static class ClaimComment implements Serializable {

        private int createUserId;
        private String commentContent;
        /**
         * Kept as the text the server sent and not parsed here.
         */
        private String updateTime;

        public int getCreateUserId() {
            return createUserId;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
