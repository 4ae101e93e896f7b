/*
 * Callback that AllMoodsAdapter invokes after deleting a mood note, so its owner reloads the list.
 */
package in.ralnolin.lovecycles;

interface AllMoodsListInterface 
{
  void refreshAllMoodsList();
}
