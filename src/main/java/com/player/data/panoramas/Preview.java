/*
 * Preview media for a panorama, given as a type and URL.
 */
package com.player.data.panoramas;

public class Preview {
    public String type;
    public String url;
}
