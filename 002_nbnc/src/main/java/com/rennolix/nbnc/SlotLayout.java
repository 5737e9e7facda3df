/*
 * Static table of slot coordinates. Entry n holds n upper slot points followed by the six bottom
 * points shared by every entry, so it covers layouts of 6 to 12 slots.
 */
package com.rennolix.nbnc;

public final class SlotLayout {
    /**
     * Upper points sit on rows at y 20, 80 or 130 before scaling; the last six points are the same
     * in each layout.
     */
    public static final int POSITIONS[][][] = { 
    	{
    		{ 4, 257 },
    		{ 58, 274 },
    		{ 100, 248 },
    		{ 136, 261 },
    		{ 169, 242 },
    		{ 199, 268 },
    	}, 
    	{
    		{ 80, 80 },
    		{ 4, 257 },
    		{ 58, 274 },
    		{ 100, 248 },
    		{ 136, 261 },
    		{ 169, 242 },
    		{ 199, 268 },
    	}, 
    	{
    		{ 40, 80 },
    		{ 120, 80 },
    		{ 4, 257 },
    		{ 58, 274 },
    		{ 100, 248 },
    		{ 136, 261 },
    		{ 169, 242 },
    		{ 199, 268 },
    	}, 
    	{
    		{ 0, 80 },
    		{ 80, 80 },
    		{ 160, 80 },
    		{ 4, 257 },
    		{ 58, 274 },
    		{ 100, 248 },
    		{ 136, 261 },
    		{ 169, 242 },
    		{ 199, 268 },
    	}, 
    	{
    		{ 40, 20 },
    		{ 120, 20 },
    		{ 40, 130 },
    		{ 120, 130 },
    		{ 4, 257 },
    		{ 58, 274 },
    		{ 100, 248 },
    		{ 136, 261 },
    		{ 169, 242 },
    		{ 199, 268 },
    	}, 
    	{
    		{ 40, 20 },
    		{ 120, 20 },
    		{ 0, 130 },
    		{ 80, 130 },
    		{ 160, 130 },
    		{ 4, 257 },
    		{ 58, 274 },
    		{ 100, 248 },
    		{ 136, 261 },
    		{ 169, 242 },
    		{ 199, 268 },
    	}, 
    	{
    		{ 0, 20 },
    		{ 80, 20 },
    		{ 160, 20 },
    		{ 0, 130 },
    		{ 80, 130 },
    		{ 160, 130 },
    		{ 4, 257 },
    		{ 58, 274 },
    		{ 100, 248 },
    		{ 136, 261 },
    		{ 169, 242 },
    		{ 199, 268 },
    	}
    };
    
    private SlotLayout() {
    }
    
    static {
    	// scale all positions down to 70%
    	for (int i = 0; i < POSITIONS.length; ++i) {
    		for (int j = 0; j < POSITIONS[i].length; ++j) {
    			// The compound assignment multiplies in float and truncates back to int. For
    			// example, 257 becomes 179, since 257 × 0.7F is about 179.9.
    			POSITIONS[i][j][0] *= .7F;
    			POSITIONS[i][j][1] *= .7F;
    		}
    	}
    }
}
