/*
 * A callback for the temperature list, shaped like the other list callbacks.
 */
package in.ralnolin.lovecycles;

interface AllTempListInterface 
{
  /**
   * Called after a temperature entry is deleted so the owner can rebuild its list.
   */
  void refreshAllTempList();
}
