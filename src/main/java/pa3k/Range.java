package pa3k;

/** Helper class for representing ranges of doubles */
class Range {
	double min;
	double max;
	public Range( double d ) {
		// A single value becomes a range of width 1 centred on it.
		min = d - 0.5;
		max = d + 0.5;
	}
	
	public Range(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public Range( long d ) {
		// Only 10000 maps to [40,10000]; every other long gets d ± 0.5.
		if (d==10000) {
			min=40;
			max=10000;
		} else {
			min = d - 0.5;
			max = d + 0.5;
		}
	}
	
	//test for inclusion of numer in range
	public boolean test( double d ) {
		if ( d >= min && d <= max )
			return true;
		else return false;
	}

	/** True iff this range represents a "subspace" of generalRange
	 * 
	 * @param generalRange - Range we are to test agains
	 * @return true iff generalRange's minimum is smaller or equal and its maximum bigger or equal to this's
	 */
	public boolean isSpecialCaseOf( Range generalRange ) {
		if ( this.min < generalRange.min ) return false;
		if ( this.max > generalRange.max ) return false;
		return true;
	}

	/**
	 * Compare this to given range
	 * @param r - Range to compare to
	 * @return 1 / distance if ranges are not intersecting,
	 *  1 if they only touch,
	 *  10 plus the average share of the intersection in both widths otherwise
	 */
	public double cmp( Range r ) {
		double intersec = ( r.max<this.max ? r.max : this.max ) - 
							( r.min>this.min ? r.min : this.min );
		// A negative intersection is the gap, e.g. [0,1] and [3,4] give 0.5. An overlap like [0,2]
		// and [1,3] gives 10.5.
		if ( intersec < 0 ) return 1 / Math.abs(intersec);
		if ( intersec == 0 ) return 1;

		return 10 + ( intersec/(max-min) + intersec/(r.max-r.min) )/2;
	}
	
	/** Make this the smallest range covering this and given range */
	public void generalizeWith( Range range ) {
		min = this.min < range.min ? this.min : range.min;
		max = this.max > range.max ? this.max : range.max;
	}

	@Override
	public String toString() {
		return "["+min+","+max+"]";
	}

}
