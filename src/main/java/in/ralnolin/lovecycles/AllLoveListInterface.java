/*
 * Callback that AllLoveAdapter invokes after a deletion, so its owner reloads the list.
 */
package in.ralnolin.lovecycles;

interface AllLoveListInterface 
{
  void refreshAllLoveList();
}
