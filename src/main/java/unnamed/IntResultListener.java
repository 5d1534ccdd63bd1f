package unnamed;

/**
 * Gets the id that a picker dialog returns, such as the category chosen in CategoryPickerDialog.
 */
public interface IntResultListener {
    void onResult(int result);
}
