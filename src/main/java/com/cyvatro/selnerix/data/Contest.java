/*
 * Extends contest metadata with a State and the votedFor string list. The state is held as an enum
 * but written to JSON as its English display name. deserializeState accepts either the API value
 * or that display name, so a serialized contest reads back to the same state. getIdentifier reuses
 * the URL string from the metadata, and getLargestThumbImage returns null in every case.
 */
package com.cyvatro.selnerix.data;

import android.content.Context;
import android.net.Uri;

import com.cyvatro.selnerix.data.meta.ContestMeta;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;

import java.util.List;

public class Contest extends ContestMeta {

    private State state;
    private List<String> votedFor;

    @Override
    public Uri getLargestThumbImage() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return getUrlString();
    }

    @JsonField(key = "state")
    public String serializeState() {
        // A missing state is written as null.
        if (state == null) {
            return null;
        }
        return state.getDisplayName();
    }

    public State getState() {
        return state;
    }

    @JsonInput(key = "state")
    public void deserializeState(String val) {
        // Takes the API value or the display name that serializeState writes. A value that
        // matches neither, including null, leaves state unchanged rather than setting UNKNOWN.
        for (State s : State.values()) {
            if (s.apiVal.equals(val) || s.displayName.equals(val)) {
                this.setState(s);
                return;
            }
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    @JsonInput(key = "votedFor")
    public void setVotedFor(List<String> votedFor) {
        this.votedFor = votedFor;
    }

    @JsonField(key = "votedFor")
    public List<String> getVotedFor() {
        return votedFor;
    }

    /**
     * Each constant pairs the API value with an English fallback name.
     */
    public enum State {

        OPEN("open", "Open"),
        CLOSED("closed", "Closed"),
        UNOPEN("unopen", "Not Open"),
        VOTING("voting", "Voting"),
        JUDGING("judging", "Judging"),
        UNKNOWN("unknown", "Unknown");

        String apiVal;
        private String displayName;

        State(String apiVal, String displayName) {
            this.apiVal = apiVal;
            this.displayName = displayName;
        }

        /**
         * Looks up a string named label_contest_ plus the API value with hyphens as underscores,
         * such as label_contest_voting, and falls back to the English name when absent.
         */
        public String getDisplayName(Context ctx) {
            int resId = ctx.getResources()
                    .getIdentifier("label_contest_" + apiVal.replace("-", "_"),
                            "string",
                            ctx.getPackageName());

            return resId != 0 ? ctx.getString(resId) : displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getValue() {
            return apiVal;
        }
    }

}
