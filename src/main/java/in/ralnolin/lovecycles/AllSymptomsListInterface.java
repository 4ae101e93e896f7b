/*
 * Lets AllSymptomsAdapter hand control back to the screen showing its list.
 */
package in.ralnolin.lovecycles;

interface AllSymptomsListInterface 
{
  /**
   * Called after a symptom entry is deleted so the owner can rebuild its list.
   */
  void refreshAllSymptomsList();
}
