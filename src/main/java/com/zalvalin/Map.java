/*
 * Shows a Tencent map that follows the device's location. Location updates are requested in
 * onResume and removed in onPause. Each successful fix is stored and fed to the accuracy overlay,
 * the map animates to it, and the tap-marker overlay is rebuilt. Tapping a marker item shows a tip
 * view anchored above the item, and tapping empty map removes the tip.
 */
package com.zalvalin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;

public class Map extends MapActivity implements TencentLocationListener, View.OnClickListener {
    private MapView mMapView;
    private TencentLocationManager mLocationManager;
    private LocationOverlay mLocationOverlay;
    private TencentLocation mLocation;
    MapController mMapController;
    private TextView title_content;
    private ImageView title_left_img;
    private LinearLayout title_left_btn;
    
   /**
    * Inflated once in onCreate and reused: added to the map on the first tap, repositioned on
    * later taps, and removed on an empty tap.
    */
   View viewTip = null;
   MapOverlay mapOverlay = null;
   
   /**
    * Pixel offsets of the tip from the tapped point; the vertical one is set to the marker's
    * height on each fix.
    */
   int iTipTranslateX = 0;
   int iTipTranslateY = 0;

   /**
    * Passed as the callback to every animateTo call; its body is empty, so it adds no behaviour.
    */
   private final Runnable mRunAnimate = new Runnable() {

        @Override
        public void run() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_map);
        initController();	//初始化
        
        
        mLocationManager = TencentLocationManager.getInstance(this);
        mMapView = (MapView) findViewById(R.id.mapviewOverlay);
        // 创建要显示的View
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewTip = layoutInflater.inflate(R.layout.layouttipview, null);
                
        mMapView.setBuiltInZoomControls(true);
        // The starting zoom level is 9, and the controller is then cached in mMapController.
        mMapView.getController().setZoom(9);
        mMapController = mMapView.getController();

        Bitmap bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.mark_location);

        // 自定义图层
        mLocationOverlay = new LocationOverlay(bmpMarker);
        mMapView.addOverlay(mLocationOverlay);
        // Only animates when a fix is already stored; otherwise the first onLocationChanged
        // centres the map.
        if (mLocation != null) {
            mMapView.getController().animateTo(of(mLocation), mRunAnimate);
        }

    }

    public void initController () {
    	title_left_img = (ImageView)findViewById(R.id.title_left_img);
    	title_left_img.setBackgroundResource(R.drawable.btn_back);
        title_left_btn = (LinearLayout)findViewById(R.id.title_left_btn);
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
        title_content = (TextView)findViewById(R.id.title_content);
        title_content.setText("地图");
}
    
    @Override
    protected void onResume() {
        super.onResume();
        startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocation();
    }

    /**
     * Re-centres on the last stored fix, and does nothing before the first successful fix.
     */
    public void myLocation(View view) {
        if (mLocation != null) {
            mMapView.getController().animateTo(of(mLocation), mRunAnimate);
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Fixes with any error code other than ERROR_OK are ignored, leaving the previous location
        // and overlays as they were.
        if (error == TencentLocation.ERROR_OK) {

            mLocation = location;
            mLocationOverlay.setAccuracy(mLocation.getAccuracy());
            mLocationOverlay.setGeoCoords(of(mLocation));
            if (mLocation != null) {
                mMapView.getController().animateTo(of(mLocation), mRunAnimate);
                //标注点覆盖物
		        Drawable marker = getResources().getDrawable(R.drawable.markpoint);
		        // Stored so that the tip view sits this many pixels above the tapped item, clear
		        // of the marker.
		        iTipTranslateY = marker.getIntrinsicHeight();
		        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		        // The previous marker overlay is removed before a new one is added, so repeated
		        // fixes do not stack overlays.
		        mMapView.removeOverlay(mapOverlay);
		        mapOverlay = new MapOverlay(marker, this);		
		        mapOverlay.setOnTapListener(onTapListener);
		        mMapView.addOverlay(mapOverlay);
            }
            mMapView.invalidate();
        }

    }

    

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    private void startLocation() {
    	TencentLocationRequest request = TencentLocationRequest.create();
        // Asks for an update every 20000 ms, that is every 20 seconds.
        request.setInterval(20000);
        mLocationManager.requestLocationUpdates(request,
                this);
    }

    private void stopLocation() {
        // Paired with startLocation, so updates only arrive between onResume and onPause.
        mLocationManager.removeUpdates(this);
    }

    /**
     * Converts degrees to the integer microdegrees that GeoPoint uses, truncating toward zero: a
     * latitude of 30.5 becomes 30500000.
     */
    private static GeoPoint of(TencentLocation location) {
        return new GeoPoint((int) (location.getLatitude() * 1e6),
                (int) (location.getLongitude() * 1e6));
    }
    
  	/***
	 * 监听Tap事件
	 */
	MapOverlay.OnTapListener onTapListener = new MapOverlay.OnTapListener() {
		@Override
		public void onTap(OverlayItem itemTap) {
			if (viewTip != null && null != itemTap) {
				// 根据item Tap的位置，显示一个View
				MapView.LayoutParams layParaOntap = new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, itemTap.getPoint(),
						iTipTranslateX, -iTipTranslateY,
						81);
				// indexOfChild returns -1 while the tip is not on the map, so it is added once and
				// afterwards only moved.
				if (mMapView.indexOfChild(viewTip) == -1) {
					mMapView.addView(viewTip, layParaOntap);
				} else {
					mMapView.updateViewLayout(viewTip, layParaOntap);
				}
			}
		}

		@Override
		public void onEmptyTap(GeoPoint pt) {				
			// Removes the tip only when it is currently shown on the map.
			if (mMapView.indexOfChild(viewTip) >= 0) {
				mMapView.removeView(viewTip);
			}
		}
	};

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_left_btn) {
			// The back button returns to BusinessChannel and closes the map.
			Intent i = new Intent(Map.this, BusinessChannel.class);
			startActivity(i);
			this.finish();
		}
	}
	  
}
