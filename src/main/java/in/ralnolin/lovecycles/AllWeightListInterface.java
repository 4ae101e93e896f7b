/*
 * Callback that AllWeightsAdapter invokes so its owner rebuilds the weight list.
 */
package in.ralnolin.lovecycles;

interface AllWeightListInterface 
{
	void refreshAllWeightList();
}
