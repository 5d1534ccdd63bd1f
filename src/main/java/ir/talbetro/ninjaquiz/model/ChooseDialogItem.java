package ir.talbetro.ninjaquiz.model;

/**
 * A row of the choose dialog: its text and a background drawable id, 0 for none.
 */
public class ChooseDialogItem {
    private String name;
    private int background;

    public ChooseDialogItem(String name, int background) {
        this.name = name;
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public int getBackground() {
        return background;
    }
}
