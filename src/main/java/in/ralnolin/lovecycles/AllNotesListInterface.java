/*
 * Lets AllNotesAdapter hand control back to the screen showing its list.
 */
package in.ralnolin.lovecycles;

interface AllNotesListInterface 
{
  /**
   * Called after a note entry is deleted so the owner can rebuild its list.
   */
  void refreshAllNotesList();
}
