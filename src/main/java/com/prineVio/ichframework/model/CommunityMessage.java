/*
 * A changeable holder for a community post or comment, with author, text, counts and flags.
 * Several fields, such as userId, type, _id, __v, modified, created and iFollow, have only
 * setters, so this class writes them but has no accessor that reads them back.
 */
package com.prineVio.ichframework.model;

/**
 * A community post or comment, as the community tasks read it from the server.
 */
public class CommunityMessage {

    private String userId;
    private String userImageURL;
    private String userName;
    private String message;
    private String type;
    /**
     * _id and id are separate fields with separate accessors: set_id writes _id, while getId and
     * setId use id.
     */
    private String _id;
    private String __v;
    private String modified;
    private String created;
    /**
     * The boolean accessors for iLiked are named isiLiked and setiLiked.
     */
    private boolean iLiked;
    /**
     * The counts are plain ints set from outside; nothing here keeps them in step with iLiked or
     * with any list.
     */
    private int numComments;
    private int numLikes;
    private String id;
    private boolean iFollow;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImageURL(String userImageURL) {
        this.userImageURL = userImageURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public boolean isiLiked() {
        return iLiked;
    }

    public void setiLiked(boolean iLiked) {
        this.iLiked = iLiked;
    }

    public int getNumComments() {
        return numComments;
    }

    public void setNumComments(int numComments) {
        this.numComments = numComments;
    }

    public int getNumLikes() {
        return numLikes;
    }

    public void setNumLikes(int numLikes) {
        this.numLikes = numLikes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setiFollow(boolean iFollow) {
        this.iFollow = iFollow;
    }
}
