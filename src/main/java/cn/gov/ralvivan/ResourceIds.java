/*
 * Fixed arrays of view ids for lookup by index: eleven first_ ids ending in first_X, and two
 * second_ ids.
 */
package cn.gov.ralvivan;

public final class ResourceIds
{
    public static final int[] firstIds=
	{
    	R.id.first_0, R.id.first_1, R.id.first_2, R.id.first_3,
    	R.id.first_4, R.id.first_5, R.id.first_6, R.id.first_7,
    	R.id.first_8, R.id.first_9, R.id.first_X
	};
    public static final int[] secondIds=
	{
    	R.id.second_0, R.id.second_1
	};
}
