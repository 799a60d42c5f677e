/*
 * Mutable holder for one chat file upload, pairing the conference URI it belongs to with a
 * download URI, a file name and a type string; each field starts null and has a matching getter
 * and setter with no checks.
 */
package com.telnevio.weldefen.main.data.domain.chat;

public class ChatFileUpload {

    private String conferenceUri;
    private String downloadUri;
    private String fileName;
    private String type;

    public String getConferenceUri() {
        return conferenceUri;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getType() {
        return type;
    }

    public void setConferenceUri(String conferenceUri) {
        this.conferenceUri = conferenceUri;
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
