/*
 * One request object serves all the card calls, which read it only through getters, and a shown
 * card keeps it for its follow button. Builder fills a single instance and build returns that same
 * instance, so setters called after build still change the model already handed out, and a second
 * build returns the same object.
 */
package com.bytedance.sdk.open.aweme.openprofile.openmodel;

import com.bytedance.sdk.open.aweme.openprofile.api.ShowCardCallback;

/** Who asks (host user and token), whose card, and how; built with Builder. */
public class RequestModel {
    private String hostOpenId;
    /**
     * Sent as the access-token header when fetching the card and as the access_token field of
     * every form post; null goes out as empty.
     */
    private String hostAccessToken;
    private String showOpenId;
    /**
     * Sent only as the client-token header of the card request.
     */
    private String clientToken;
    private String cardBackgroundImage;
    /**
     * Sent to the server as card_type; 0 when not set.
     */
    private int cardType;
    /**
     * Used only in the show and play reports, as its decimal text.
     */
    private int from;
    /**
     * Receives the outcome of both showing and hiding the card.
     */
    private ShowCardCallback showCardCallback;

    public String getHostOpenId() {
        return hostOpenId;
    }

    public String getHostAccessToken() {
        return hostAccessToken;
    }

    public String getShowOpenId() {
        return showOpenId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public String getCardBackgroundImage() {
        return cardBackgroundImage;
    }

    public int getCardType() {
        return cardType;
    }

    public int getFrom() {
        return from;
    }

    public ShowCardCallback getShowCardCallback() {
        return showCardCallback;
    }

    public static class Builder {
        private final RequestModel model = new RequestModel();

        public Builder setHostOpenId(String hostOpenId) {
            model.hostOpenId = hostOpenId;
            return this;
        }

        public Builder setHostAccessToken(String hostAccessToken) {
            model.hostAccessToken = hostAccessToken;
            return this;
        }

        public Builder setShowOpenId(String showOpenId) {
            model.showOpenId = showOpenId;
            return this;
        }

        public Builder setClientToken(String clientToken) {
            model.clientToken = clientToken;
            return this;
        }

        /** A local image file shown behind the card. */
        public Builder setCardBackgroundImage(String path) {
            model.cardBackgroundImage = path;
            return this;
        }

        public Builder setCardType(int cardType) {
            model.cardType = cardType;
            return this;
        }

        public Builder setFrom(int from) {
            model.from = from;
            return this;
        }

        public Builder setShowCardCallback(ShowCardCallback callback) {
            model.showCardCallback = callback;
            return this;
        }

        public RequestModel build() {
            return model;
        }
    }
}
