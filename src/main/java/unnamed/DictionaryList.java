/*
 * The list's row index is the index that openDictionary and the selection list use.
 */
package unnamed;

/**
 * The dictionaries packed in the jar, in the order the selection list shows them. Their names are
 * read once here, before any of them is opened for searching: opening a file sets the version
 * that Dictionary.getVersion reports.
 */
public final class DictionaryList {
  private DictionaryFile[] files = { new OxfordBusinessTable(), new SampleTable() };

  private String[]         names = new String[files.length];

  public DictionaryList() {
    for (int i = 0; i < files.length; i++) {
      try {
        files[i].open();
        names[i] = files[i].info.name;
      } catch (Exception e) {
        // A file that fails to open still gets a row, named by the exception text.
        names[i] = e.toString();
      }
    }
  }

  public final int count() {
    return files.length;
  }

  public final DictionaryFile get(int i) {
    return files[i];
  }

  public final String getName(int i) {
    return names[i];
  }
}
