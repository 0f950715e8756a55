/*
 * Kinds of communication a send request can carry, each with a fixed int from getValue. The send
 * subclasses use Message, Flirt, PhotoLike and PhotoComment.
 */
package com.pm.model.communication;

public enum CommunicationType {
    Message(0),
    Flirt(1),
    PhotoLike(2),
    PhotoComment(3),
    YesToImInterested(4);

    private final int value;

    CommunicationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
