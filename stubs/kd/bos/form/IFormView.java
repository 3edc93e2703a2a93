// Stand-in for the host platform: the form view a plug-in drives (page cache and control visibility).
package kd.bos.form;

public interface IFormView {

    IPageCache getPageCache();

    void setVisible(Boolean visible, String... keys);
}
