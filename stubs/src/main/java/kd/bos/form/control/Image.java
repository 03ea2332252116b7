// Stand-in for the platform's image control: shows a picture by url.
package kd.bos.form.control;

public class Image extends Control {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Object shown() {
        return url;
    }
}
