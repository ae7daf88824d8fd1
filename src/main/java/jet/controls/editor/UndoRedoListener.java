package jet.controls.editor;

/**
 * Told when an action is done, undone or redone.
 */
public interface UndoRedoListener {
    /**
     * The counts of actions that can still be undone and redone after the change.
     */
    void afterDoAction(int undoCount, int redoCount);
}
