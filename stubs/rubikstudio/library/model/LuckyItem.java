// Stand-in for the LuckyWheel library (rubikstudio.library): one slot of the wheel.
package rubikstudio.library.model;

public class LuckyItem {
    public String secondaryText;
    public int color;
}
