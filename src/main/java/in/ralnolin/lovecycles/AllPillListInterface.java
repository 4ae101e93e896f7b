/*
 * Lets AllPillAdapter hand control back to the screen showing its list.
 */
package in.ralnolin.lovecycles;

interface AllPillListInterface 
{
  /**
   * Called after a pill entry is deleted so the owner can rebuild its list.
   */
  void refreshAllPillList();
}
