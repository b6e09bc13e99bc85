/*
 * Base of a filter chain: process gives a Bundle to the first filter whose filt accepts it,
 * following next links until one matches or next is null.
 */
package dalravex.assistance.services;

import android.os.Bundle;

import com.dalravex.assistance.services.UIBaseService;

public abstract class AbstractFilter
{
	AbstractFilter next;
	protected UIBaseService service;
	
	public AbstractFilter(AbstractFilter n, UIBaseService s){
		service = s;
		next = n;
	}
	
	public void process(Bundle data){
		if(filt(data)){
			myprocess(data);
		}else{
			if(next != null)
				next.process(data);
		}
	}
	
	protected abstract boolean filt(Bundle data);
	protected abstract void myprocess(Bundle data);
}
