/*
 * Holds one firmware update offer next to what is installed locally. It has the remote version
 * number, the update notes, and left and right file names. It also has local paths for the two
 * downloaded files and the local version number. isNewVersion compares the two numbers, and the
 * class is Serializable so it can be passed as a single object.
 */
package com.welnerel.headset.other.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or passed instances readable after the class is
     * recompiled.
     */
    private static final long serialVersionUID = -2899033167251749576L;

    int version;
    String updateContent;
    String leftFile;
    String rightFile;

    String localLeftFilePath;
    String localRightFilePath;

    public String getLocalLeftFilePath() {
        return localLeftFilePath;
    }

    public void setLocalLeftFilePath(String localLeftFilePath) {
        this.localLeftFilePath = localLeftFilePath;
    }

    public String getLocalRightFilePath() {
        return localRightFilePath;
    }

    public void setLocalRightFilePath(String localRightFilePath) {
        this.localRightFilePath = localRightFilePath;
    }

    /**
     * This is a strict comparison. For example, version 5 against localVersion 4 gives true, while
     * 4 against 4 gives false. Both fields default to 0, so an unset instance reports no update.
     */
    public boolean isNewVersion() {
        return version > localVersion;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    /**
     * This is an ordinary instance field even though it is declared after its accessors.
     */
    int localVersion;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLeftFile() {
        return leftFile;
    }

    public void setLeftFile(String leftFile) {
        this.leftFile = leftFile;
    }

    public String getRightFile() {
        return rightFile;
    }

    public void setRightFile(String rightFile) {
        this.rightFile = rightFile;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }
}
