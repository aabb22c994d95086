/*
 * Fragment whose fragment_2 layout has a tvInNew view. Clicking it starts MainActivity from the
 * host activity and then passes that activity to AnimationUtil.finishActivityAnimation. The layout
 * is inflated against container without being attached, so the fragment manager adds it itself.
 */
package cn.gov.dordefen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.gov.dordefen.utility.AnimationUtil;

public class Fragment2 extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState)  
    {  
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_2, container, false); 
        view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) { 
                // getActivity() is the host activity, so this needs the fragment to still be
                // attached when the click arrives.
                startActivity(new Intent(getActivity(), MainActivity.class));
                AnimationUtil.finishActivityAnimation(getActivity());
            }
        
    });
		return view;
	}

}
