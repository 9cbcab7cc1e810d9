/*
 * Names the local file that HTTP uploads for TYPE_POST_IMAGE, the form field it goes under and the
 * file name sent to the server. With two arguments, the file name is upload.jpg.
 */
package de.velnorio.framework.http;

public class HTTPPostImageInformation implements HTTPInformation {
    private String pathToFile;
    private String postParameterName;
    private String fileName;

    public HTTPPostImageInformation(final String pathToFile, final String postParameterName) {
        this.create(pathToFile, postParameterName, "upload.jpg");
    }

    public HTTPPostImageInformation(final String pathToFile, final String postParameterName, final String fileName) {
        this.create(pathToFile, postParameterName, fileName);
    }

    /**
     * Both constructors set all three fields through this method.
     */
    private void create(final String pathToFile, final String postParameterName, final String fileName) {
        this.pathToFile = pathToFile;
        this.postParameterName = postParameterName;
        this.fileName = fileName;
    }

    public String getPathToFile() {
        return this.pathToFile;
    }

    public String getPostParameterName() {
        return this.postParameterName;
    }

    public String getFileName() {
        return this.fileName;
    }
}
