/*
 * Extends the comment metadata with a reply list and the owning instructable's id, both mapped to
 * JSON keys through the JsonField and JsonInput annotations. buildTree turns a flat list into a
 * forest by attaching each reply to its parent's children. shouldShow decides visibility for the
 * current user, and getImages exposes the attached files as id-only image records.
 */
package com.cyvatro.selnerix.data;

import com.cyvatro.selnerix.data.meta.CommentMeta;
import com.selnerix.android.LoginHelper;
import com.selnerix.android.stupid.Util;
import com.selnerix.json.JsonField;
import com.selnerix.json.JsonInput;
import com.selnerix.json.JsonModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comment extends CommentMeta {

    private List<Comment> children;
    private String ibleId;

    @JsonField(key = "children")
    public List<Comment> getChildren() {
        // Created on first access so callers such as buildTree can add to it without a null check.
        if (children == null) {
            children = new ArrayList<Comment>();
        }
        return children;
    }

    @JsonInput(key = "children")
    public void setChildren(List<Comment> children) {
        this.children = children;
    }

    @JsonInput(key = "instructableId")
    public void setInstructableId(String p_id) {
        this.ibleId = p_id;
    }

    @JsonField(key = "instructableId")
    public String getInstructableId() {
        return this.ibleId;
    }

    public boolean shouldShow() {
        // The ternary binds more loosely than the && chain. When the current user's screen name
        // equals the author, ignoring case, the comment is shown whatever its status; otherwise
        // only a PUBLISHED status, ignoring case, shows it.
        return LoginHelper.getCurrentUser() != null
                && LoginHelper.getCurrentUser().getScreenName() != null
                && LoginHelper.getCurrentUser().getScreenName()
                        .equalsIgnoreCase(getAuthor()) ? true : getStatus()
                .equalsIgnoreCase("PUBLISHED");
    }

    public static List<Comment> buildTree(List<Comment> raw) {
        Map<String, Comment> tmp = new HashMap<String, Comment>();

        List<Comment> replies = new ArrayList<Comment>(raw.size());

        // Every comment is indexed by id first, so a reply can find a parent that appears later in
        // the list; with duplicate ids the later one wins.
        for (Comment c : raw) {
            tmp.put(c.getId(), c);
        }

        // Example: raw [A, B replying to A, C replying to missing X] returns [A, C] with B in A's
        // children. Raw order is kept at both levels.
        for (Comment c : raw) {
            // A reply whose parent is not in raw is kept as a top-level comment.
            Comment parent = c.getInReplyTo() != null ? tmp.get(c.getInReplyTo()) : null;
            if (parent != null) {
                parent.getChildren().add(c);
            } else {
                replies.add(c);
            }
        }

        return replies;
    }

    @JsonField(key = "images")
    public List<ImageData> getImages() {
        // Builds a new list on each call, skipping null files and files without an id.
        List<ImageData> imgList = new ArrayList<ImageData>();

        for (int i = 0; getFiles() != null && i < getFiles().size(); i++) {
            if (getFiles().get(i) != null && !Util.isEmpty(getFiles().get(i).getId())) {
                imgList.add(new ImageData(getFiles().get(i).getId()));
            }
        }

        return imgList;
    }

    public static class ImageData extends JsonModel {

        private String id;

        public ImageData(String id) {
            setId(id);
        }

        @JsonInput(key = "id")
        public void setId(String id) {
            this.id = id;
        }

        @JsonField(key = "id")
        public String getId() {
            return id;
        }
    }

}
