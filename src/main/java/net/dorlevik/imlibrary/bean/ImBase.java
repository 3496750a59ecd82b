/*
 * Base of imlibrary's messages, carrying the command name cmd, which each subclass sets once.
 */
package net.dorlevik.imlibrary.bean;

public class ImBase {
    private String cmd;

    public ImBase(String cmd) {
        this.cmd = cmd;
    }
}
