package com.work.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

// 네트워크 감시자 
public class NetworkUtils {
    
	// 싱글톤 패턴
	//            1. 생성자는 Private
	//            2. 인스탄스는 정적변수 로 보관 
	//            3. getInstance() 메소드를 활용해서 사용한다.
	private static NetworkUtils instance = null;
	private boolean wifiConnected = false;  // 와이파이 연결 여부
	
	private State state = State.UNKNOWN;   // 상태
    private Context context;               // 컨택스트 
	private ConnectivityReceiver receiver = new ConnectivityReceiver();  // 리시버
	private boolean registered; 
	private ArrayList<StateListener> listeners         // 리스너 등록 (여러개)
	                     = new ArrayList<StateListener>();
	
	// 네트워크 상태 열거
	public enum State {
		UNKNOWN,  // 알수 없음 
		CONNECTED,   // 접속중
		DISCONNECTED  // 끊겨짐 
	};
	// 네트워크 상태를 전달하기 위한
	// Callback(콜백)함수를 인터페이스로 정의한다.
	public interface StateListener {
		public void onStateChanged(State newState);   // 구현해야될 함수정의 
	}  
	

	
	// 브로드케스팅 받을 리시버 정의
	private class ConnectivityReceiver extends BroadcastReceiver {
		 // 브로드캐스트 수신 시 실행되는 이벤트 핸들러 
		@Override
		public void onReceive(Context context, Intent intent) {
			// 네트워크 연결 변경 액션인지 확인
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
			    // 커넥트 매니저
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
						
				// 현재 활성 네트워크 정보와 와이파이 연결 여부 갱신
				networkInfo = manager.getActiveNetworkInfo();
				// Uses the context stored by register(), not the one passed with this broadcast.
				wifiConnected = isWifiConnected(NetworkUtils.this.context);
				
				// CONNECTED needs the active network to be both available and connected, while
				// wifiConnected also counts a Wi-Fi link that is still connecting.
				if (networkInfo != null  && networkInfo.isAvailable()
						&& networkInfo.isConnected()) {
					state = State.CONNECTED;                      
				} else {
					state = State.DISCONNECTED;
				}
				// 등록된 모든 리스너에 상태 전달
				for (StateListener listener : listeners) {
					listener.onStateChanged(state);
				}
			}
		}		
	}
	
	// 생성자 (private)
	private NetworkUtils() {
	}
	

	// instance 리턴 메소드 (정적메소드)
	public static NetworkUtils getInstance() {
		// Returns null until initialize() has run.
		return instance;
	}
	
	// 싱글톤 전에 instance  초기화 작업 
	public static void initialize(Context context) {
		// Each call builds a new instance, so listeners added to an earlier instance do not carry
		// over.
		instance = new NetworkUtils();
		instance.wifiConnected = isWifiConnected(context);
		
		instance.register(context);      // 등록 메소드 
	}
	
	// 와이파이 연결 체크 메소드 (정적메소드)
	public static boolean isWifiConnected(Context cx){
		// 오브젝트를 바로 ConnectivityManager 캐스팅
		ConnectivityManager cm = 
			(ConnectivityManager) cx.getSystemService(Context.CONNECTIVITY_SERVICE);  // 와이파이 connection 메니저
		if(cm != null){
		     // ConnectivityManager 에서 정보를 끌어옴 
			NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(ni !=null && ni.isConnectedOrConnecting()){
				return true;   // 연결중임 
			}			
		}
		
		return false;  // 기본은 연결안됨 false
	}	

	// 리스너 등록함수
	public void addListener(StateListener listener) {   // 리스너 추가 메소드 
		if(listener != null) {
			// Duplicates are kept, so a listener added twice is called twice per broadcast.
			listeners.add(listener);
		}
	}
	
	// 2G(1), 3G(2), 4G(3), WIFI(999), 알수 없음(0)
	 public int getNetworkType(){
		 // Stays null until the first connectivity broadcast, so this returns 0 before then.
		 NetworkInfo info = this.getNetworkInfo();
	     if ( info != null )
	     {
	    	 if(info.getType() == ConnectivityManager.TYPE_WIFI){
	    		 return 999;
	    	 } else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
	    		 // A mobile subtype not listed in subtypeToGeneration also gives 0.
	    		 return subtypeToGeneration(info.getSubtype());
	    	 }
	     }
	     // Null info and network types other than Wi-Fi or mobile give 0.
	     return 0; 
	 }
	 
	// 네트워크리스너 해제 메소드
	public void removeListener(StateListener listener) { // 리스너 제거 메소드 
		if(listener != null && listeners.contains(listener)) {
			// Removes only the first occurrence of a listener that was added more than once.
			listeners.remove(listener);
		}
	}
		
	// 모바일 네트워크 서브타입을 세대 값(1~3)으로 변환, 알수 없으면 0
	private static int subtypeToGeneration(int subType) {  
		int networkType = 0;
		switch (subType) {  
			case TelephonyManager.NETWORK_TYPE_LTE:
			  networkType = 3;
		      break;	
		    case TelephonyManager.NETWORK_TYPE_UMTS:  
		    case TelephonyManager.NETWORK_TYPE_HSDPA:  
		    case TelephonyManager.NETWORK_TYPE_HSPA:  
		    case TelephonyManager.NETWORK_TYPE_HSUPA:  
		    case TelephonyManager.NETWORK_TYPE_EVDO_0:  
		    case TelephonyManager.NETWORK_TYPE_EVDO_A:
		    case TelephonyManager.NETWORK_TYPE_HSPAP:
		    case TelephonyManager.NETWORK_TYPE_EHRPD:
		    case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkType = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:  
			case TelephonyManager.NETWORK_TYPE_GPRS:  
			case TelephonyManager.NETWORK_TYPE_CDMA:  
			case TelephonyManager.NETWORK_TYPE_1xRTT:  
			case TelephonyManager.NETWORK_TYPE_IDEN:  
				networkType = 1;
				break;
		    }	
		return networkType;
	   }
	
	 // 리시버 등록함수
	 // 리시버 등록 context를 받아서 
	public synchronized void register(Context context) {
		// Only the first call registers the receiver and keeps its context, and later contexts are
		// ignored.
		if(!registered) {
		    this.context = context;
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, filter);
			
			registered = true;
		}		
	}

	// 현재 상태 반환
	public  State getState() {
		// Stays UNKNOWN until the first broadcast arrives.
		return state;
	}
	public String getNetworkTypeName() {
		  switch(getNetworkType()){
		  case 0 : return "UNKNOWN";
		  case 1 : return "2G";
		  case 2 : return "3G";
          case 3 : return "4G";
		  case 999 : return "WIFI";
          default : return "UNKNOWN";		  
		  }
	}
	// networkInfo getter
	private NetworkInfo networkInfo; 
	
	public NetworkInfo getNetworkInfo() {
		return networkInfo;
	}
	
}
