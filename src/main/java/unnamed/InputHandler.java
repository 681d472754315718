/*
 * Handles a change of the search input: it updates the search screen, then asks it to repaint, so
 * the repaint shows the new state.
 */
package unnamed;

/**
 * Passes a change of the input text on to the search screen.
 */
public final class InputHandler {
  private SearchScreen screen;

  public InputHandler(SearchScreen screen) {
    this.screen = screen;
  }

  public final void textChanged() {
    screen.onFieldChanged();
    screen.repaint();
  }
}
