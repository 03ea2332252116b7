// Stand-in for the platform's custom (front-end) control: keeps the data sent to it.
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class CustomControl extends Control {
    private final List<Object> data = new ArrayList<>();

    public void setData(Object value) {
        data.add(value);
    }

    @Override
    public Object shown() {
        return data.isEmpty() ? null : data;
    }
}
