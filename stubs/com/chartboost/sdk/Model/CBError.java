// Stand-in for the Chartboost ad service's error model: only the type that the delegate names.
package com.chartboost.sdk.Model;

public class CBError
{
	public enum CBImpressionError { INTERNAL }
}
