// Stand-in for the platform's entry grid data binding listener (no event is raised here).
package kd.bos.form.control.events;

public interface EntryGridBindDataListener {
}
