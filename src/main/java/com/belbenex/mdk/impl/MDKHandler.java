package com.belbenex.mdk.impl;

import com.belbenex.common.concurrency.ThreadPool;
import com.belbenex.common.foundation.MessageImpl;
import com.belbenex.common.util.UrlEncodeDecode;
import com.belbenex.foundation.Destination;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.Message;
import com.belbenex.foundation.MessageAttribute;
import com.belbenex.foundation.User;
import com.belbenex.foundation.UserAttribute;
import com.belbenex.foundation.UserPresenceAttribute;
import com.belbenex.mdk.FilePost;
import com.belbenex.mdk.FilePostMessage;
import com.belbenex.mdk.MDK;
import com.belbenex.mdk.MDKConfig;
import com.belbenex.mdk.exception.MDKCompatibilityException;
import com.belbenex.mdk.exception.MDKConnectionException;
import com.belbenex.mdk.exception.MDKException;
import com.belbenex.mdk.exception.OperationNotPermittedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class MDKHandler {
	
	public static final String ID = "$Id: MDKHandler.java,v 1.29.2.0.1.0, 2007-07-26 22:49:53Z, builder$";
	private MDK.MDKListener listener = null;;
	
		
	public static final int NICK=1000;
	public static final int LPRIV=1001;
	public static final int REHASH=1002;
	public static final int LMT=1003;
	public static final int PASS=1004;
	public static final int INITCLIENT=1005;
	public static final int SETATTR=1006;
	public static final int GETATTR=1007;
	public static final int SERVER=1008;
	public static final int ERROR=1009;
	public static final int SQUIT=1010;
	public static final int PING=1011;
	public static final int PONG=1012;
	public static final int SVINFO=1013;
	
	public static final int CUSTODIAN=1019;
	public static final int LOGGER=1020;
	public static final int USER=1021;
	public static final int QUIT=1022;
	public static final int JOIN=1023;
	public static final int PART=1024;
	public static final int MODE=1025;
	public static final int TOPIC=1026;
	public static final int INVITE=1027;
	public static final int KICK=1028;
	public static final int VERSION=1029;
	public static final int STATS=1030;
	public static final int TIME=1031;
	public static final int CONNECT=1032;
	public static final int TRACE=1033;
	public static final int ADMIN=1034;
	public static final int INFO=1035;
	public static final int PRIVMSG=1036;
	public static final int NOTICE=1037;
	public static final int WHOIS=1038;
	public static final int WHOWAS=1039;
	public static final int KILL=1040;
	public static final int AWAY=1042;
	public static final int WALLOPS=1043;
	public static final int LUSERS=1044;
	public static final int SJOIN=1045;
	public static final int N001=1046;
	public static final int N002=1047;
	public static final int N003=1048;
	public static final int N004=1049;
	public static final int N251=1050;
	public static final int N254=1051;
	public static final int N255=1052;
	public static final int N265=1053;
	public static final int N353=1353;
	public static final int N366=1366;
	public static final int N266=1054;
	public static final int N422=1055;
	public static final int N401=1056;
	public static final int N403=1403;
	public static final int N404=1404;
	public static final int N441=1057;
	public static final int N443=1058;
	public static final int N474=1474;
	public static final int WHOREG=1059;
	public static final int RPLWHOREG=1060;
	public static final int RPLWHOREGEND=1061;
	public static final int CONTACTLIST=1062;
	public static final int SUBSCRIBE=1063;
	public static final int UNSUBSCRIBE=1064;
	public static final int ACTIVE=1065;
	public static final int WHOLOGIN=1066;
	public static final int PRESCH=1067;
	public static final int MSGCH=1068;
	public static final int CREATE=1069;
	public static final int MODIFY=1070;
	public static final int DELETE=1071;
	public static final int RPLACTIVE=1072;
	public static final int RPLPRESCH=1073;
	public static final int RPLJOIN=1074;
	public static final int RPLWHOLOGIN=1075;
	public static final int RPLSUBSCRIBE=1076;
	public static final int RPLUNSUBSCRIBE =1077;
	public static final int RPLCONTACTLIST=1078;
	public static final int GROUPPERM=1079;
	public static final int SIOP=1080;
	public static final int CHANNAME=1081;
	public static final int ERRPERM=1082;
	public static final int ALLUSERS=1083;
	public static final int RPLCHINFO=1084;
	public static final int COMPSTATUS=1085;
	
	private HashMap cmdMap = new HashMap();
	private HashMap ci_n_map = new HashMap();
	private HashMap cn_i_map = new HashMap();
	private HashMap un_i_map=new HashMap();
	
	
	private MDKConnector connector;
	private MDKImpl mdk;
	private Object userQueryLock=new Object();
	
	Logger logger;
	private static int msgid=1;
	private boolean joinSuccess=false;
	
	ThreadPool pool=new ThreadPool(1);
	
	static Class mdkHandlerClass;
	
	public MDKHandler(MDKImpl mdk, MDKConnector connector)
	{
		logger=MDKConfig.getLogger(getClass());
		pool.runWhenBlocked();
		pool.openPool();
		this.connector=connector;
		this.mdk=mdk;
		
		cmdMap.put("NICK", new Integer(NICK));
		cmdMap.put("LPRIV", new Integer(LPRIV));
		cmdMap.put("REHASH", new Integer(REHASH));
		cmdMap.put("LMT", new Integer(LMT));
		cmdMap.put("PASS", new Integer(PASS));
		cmdMap.put("INITCLIENT", new Integer(INITCLIENT));
		cmdMap.put("SETATTR", new Integer(SETATTR));
		cmdMap.put("GETATTR", new Integer(GETATTR));
		
		
		cmdMap.put("SERVER", new Integer(SERVER));
		cmdMap.put("ERROR", new Integer(ERROR));
		cmdMap.put("SQUIT", new Integer(SQUIT));
		cmdMap.put("PING", new Integer(PING));
		cmdMap.put("PONG", new Integer(PONG));
		cmdMap.put("SVINFO", new Integer(SVINFO));
		cmdMap.put("NOTICE", new Integer(NOTICE));
		

		cmdMap.put("PONG", new Integer(PONG));
		cmdMap.put("NICK",new Integer(NICK));
		cmdMap.put("SQUIT",new Integer(SQUIT));
		cmdMap.put("SERVER",new Integer(SERVER));
		cmdMap.put("CUSTODIAN",new Integer(CUSTODIAN));
		cmdMap.put("LOGGER",new Integer(LOGGER));	
		cmdMap.put("COMPSTATUS",new Integer(COMPSTATUS));
		cmdMap.put("USER",new Integer(USER));
		cmdMap.put("QUIT",new Integer(QUIT));
		cmdMap.put("JOIN",new Integer(JOIN));
		cmdMap.put("PART",new Integer(PART));
		cmdMap.put("MODE",new Integer(MODE));
		cmdMap.put("TOPIC",new Integer(TOPIC));
		cmdMap.put("INVITE",new Integer(INVITE));
		cmdMap.put("KICK",new Integer(KICK));
		cmdMap.put("VERSION",new Integer(VERSION));
		cmdMap.put("STATS",new Integer(STATS));
		cmdMap.put("TIME",new Integer(TIME));
		cmdMap.put("CONNECT",new Integer(CONNECT));
		cmdMap.put("TRACE",new Integer(TRACE));
		cmdMap.put("ADMIN",new Integer(ADMIN));
		cmdMap.put("INFO",new Integer(INFO));
		
		cmdMap.put("PRIVMSG",new Integer(PRIVMSG));
		cmdMap.put("NOTICE",new Integer(NOTICE));
		cmdMap.put("WHOIS",new Integer(WHOIS));
		cmdMap.put("WHOWAS",new Integer(WHOWAS));
		cmdMap.put("KILL",new Integer(KILL));
		cmdMap.put("ERROR",new Integer(ERROR));
		cmdMap.put("AWAY",new Integer(AWAY));
		cmdMap.put("WALLOPS",new Integer(WALLOPS));
		cmdMap.put("LUSERS",new Integer(LUSERS));
		cmdMap.put("SJOIN",new Integer(SJOIN));
		cmdMap.put("001",new Integer(N001));
		cmdMap.put("002",new Integer(N002));
		cmdMap.put("003",new Integer(N003));
		cmdMap.put("004",new Integer(N004));
		cmdMap.put("251",new Integer(N251));
		cmdMap.put("254",new Integer(N254));
		cmdMap.put("255",new Integer(N255));
		cmdMap.put("265",new Integer(N265));
		cmdMap.put("266",new Integer(N266));
		cmdMap.put("353",new Integer(N353));
		cmdMap.put("366",new Integer(N366));
		cmdMap.put("422",new Integer(N422));
		cmdMap.put("401",new Integer(N401));
		cmdMap.put("403",new Integer(N403));
		cmdMap.put("404",new Integer(N404));
		cmdMap.put("441",new Integer(N441));
		cmdMap.put("443",new Integer(N443));
		cmdMap.put("474",new Integer(N474));
		cmdMap.put("WHOREG",new Integer(WHOREG));
		cmdMap.put("RPLWHOREG",new Integer(RPLWHOREG));
		cmdMap.put("RPLWHOREGEND",new Integer(RPLWHOREGEND));
		
		cmdMap.put("CONTACTLIST",new Integer(CONTACTLIST));
		cmdMap.put("SUBSCRIBE",new Integer(SUBSCRIBE));
		cmdMap.put("UNSUBSCRIBE",new Integer(UNSUBSCRIBE));
		cmdMap.put("ACTIVE",new Integer(ACTIVE));
		cmdMap.put("WHOLOGIN",new Integer(WHOLOGIN));
		cmdMap.put("PRESCH",new Integer(PRESCH));
		cmdMap.put("MSGCH",new Integer(MSGCH));
		cmdMap.put("CREATE",new Integer(CREATE));
		cmdMap.put("MODIFY",new Integer(MODIFY));
		cmdMap.put("DELETE",new Integer(DELETE));
		cmdMap.put("RPLACTIVE",new Integer(RPLACTIVE));
		cmdMap.put("RPLPRESCH",new Integer(RPLPRESCH));
		cmdMap.put("RPLJOIN",new Integer(RPLJOIN));
		cmdMap.put("RPLWHOLOGIN",new Integer(RPLWHOLOGIN));
		cmdMap.put("RPLSUBSCRIBE",new Integer(RPLSUBSCRIBE));
		cmdMap.put("RPLUNSUBSCRIBE",new Integer(RPLUNSUBSCRIBE));
		cmdMap.put("RPLCONTACTLIST",new Integer(RPLCONTACTLIST));
		cmdMap.put("GROUPPERM",new Integer(GROUPPERM));
		cmdMap.put("SIOP",new Integer(SIOP));
		cmdMap.put("CHANNAME",new Integer(CHANNAME));
		cmdMap.put("ERRPERM",new Integer(ERRPERM));
		cmdMap.put("ALLUSERS",new Integer(ALLUSERS));
		cmdMap.put("RPLCHINFO",new Integer(RPLCHINFO));
		
	}
	
	public void handleCommandResponse(String cmdName, char[] input, String [] params)
	{
		Object cmdInteger=cmdMap.get(cmdName);
		
		if(cmdInteger==null)
			return;
		
		int cmdNum=((Integer)cmdInteger).intValue();
		
		process(cmdNum, input, params);
	}
	
	public void setListener(MDK.MDKListener listener)
	{
		this.listener = listener;
	}
	
	public void handleDisconnect()
	{
		if(listener!=null)
		{ 
			pool.run(new Runnable(){public void run(){listener.onDisconnect();}});
		}
	}
	
	public void handleReconnect()
	{
		if(listener!=null)
		{ 
			pool.run(new Runnable(){public void run(){listener.onReconnect();}});
		}
	}
	
	
	protected void process( int cmd, char[] input, String[] params )
	{
		switch ( cmd )
		{
		case NICK:processNICK(cmd, input, params);break;
		case LPRIV:processLPRIV(cmd, input, params);break;
		case REHASH:processREHASH(cmd, input, params);break;
		case LMT:processLMT(cmd, input, params);break;
		case PASS:processPASS(cmd, input, params);break;
		case INITCLIENT:processINITCLIENT(cmd, input, params);break;
		case SETATTR:processSETATTR(cmd, input, params);break;
		case GETATTR:processGETATTR(cmd, input, params);break;
		case SERVER:processSERVER(cmd, input, params);break;
		case ERROR:processERROR(cmd, input, params);break;
		case SQUIT:processSQUIT(cmd, input, params);break;
		case PING:processPING(cmd, input, params);break;
		case PONG:processPONG(cmd, input, params);break;
		case SVINFO:processSVINFO(cmd, input, params);break;
		
		
		case CUSTODIAN:processCUSTODIAN(cmd, input, params);break;
		case LOGGER:processLOGGER(cmd, input, params);break;
		case COMPSTATUS:processCOMPSTATUS(cmd, input, params);break;
		case USER:processUSER(cmd, input, params);break;
		case QUIT:processQUIT(cmd, input, params);break;
		case JOIN:processJOIN(cmd, input, params);break;
		case PART:processPART(cmd, input, params);break;
		case MODE:processMODE(cmd, input, params);break;
		case TOPIC:processTOPIC(cmd, input, params);break;
		case INVITE:processINVITE(cmd, input, params);break;
		case KICK:processKICK(cmd, input, params);break;
		case VERSION:processVERSION(cmd, input, params);break;
		case STATS:processSTATS(cmd, input, params);break;
		case TIME:processTIME(cmd, input, params);break;
		case CONNECT:processCONNECT(cmd, input, params);break;
		case TRACE:processTRACE(cmd, input, params);break;
		case ADMIN:processADMIN(cmd, input, params);break;
		case INFO:processINFO(cmd, input, params);break;
		case PRIVMSG:processPRIVMSG(cmd, input, params);break;
		case NOTICE:processNOTICE(cmd, input, params);break;
		case WHOIS:processWHOIS(cmd, input, params);break;
		case WHOWAS:processWHOWAS(cmd, input, params);break;
		case KILL:processKILL(cmd, input, params);break;
		case AWAY:processAWAY(cmd, input, params);break;
		case WALLOPS:processWALLOPS(cmd, input, params);break;
		case LUSERS:processLUSERS(cmd, input, params);break;
		case SJOIN:processSJOIN(cmd, input, params);break;
		case N001:process001(cmd, input, params);break;
		case N002:process002(cmd, input, params);break;
		case N003:process003(cmd, input, params);break;
		case N004:process004(cmd, input, params);break;
		case N251:process251(cmd, input, params);break;
		case N254:process254(cmd, input, params);break;
		case N255:process255(cmd, input, params);break;
		case N265:process265(cmd, input, params);break;
		case N266:process266(cmd, input, params);break;
		case N353:process353(cmd, input, params);break;
		case N366:process366(cmd, input, params);break;
		case N422:process422(cmd, input, params);break;
		case N401:process401(cmd, input, params);break;
		case N403:process403(cmd, input, params);break;
		case N404:process404(cmd, input, params);break;
		case N441:process441(cmd, input, params);break;
		case N443:process443(cmd, input, params);break;
		case N474:process474(cmd, input, params);break;
		case WHOREG:processWHOREG(cmd, input, params);break;
		case RPLWHOREG:processRPLWHOREG(cmd, input, params);break;
		case RPLWHOREGEND:processRPLWHOREGEND(cmd, input, params);break;
		case CONTACTLIST:processCONTACTLIST(cmd, input, params);break; 
			case SUBSCRIBE:processSUBSCRIBE(cmd, input, params);break;
		case UNSUBSCRIBE:processUNSUBSCRIBE(cmd, input, params);break;
		case ACTIVE:processACTIVE(cmd, input, params);break;
		case WHOLOGIN:processWHOLOGIN(cmd, input, params);break;
		case PRESCH:processPRESCH(cmd, input, params);break;
		case MSGCH:processMSGCH(cmd, input, params);break;
		case CREATE:processCREATE(cmd, input, params);break;
		case MODIFY:processMODIFY(cmd, input, params);break;
		case DELETE:processDELETE(cmd, input, params);break;
		case RPLACTIVE:processRPLACTIVE(cmd, input, params);break;
		case RPLPRESCH:processRPLPRESCH(cmd, input, params);break;
		case RPLJOIN:processRPLJOIN(cmd, input, params);break;	
		case RPLWHOLOGIN:processRPLWHOLOGIN(cmd, input, params);break;
		case RPLSUBSCRIBE:processRPLSUBSCRIBE(cmd, input, params);break;
		case RPLUNSUBSCRIBE:processRPLUNSUBSCRIBE(cmd, input, params);break;
		case RPLCONTACTLIST:processRPLCONTACTLIST(cmd, input, params);break;
		case GROUPPERM:processGROUPPERM(cmd, input, params);break;
		case SIOP:processSIOP(cmd, input, params);break;
		case CHANNAME:processCHANNAME(cmd, input, params);break;
		case ERRPERM:processERRPERM(cmd, input, params);break;
		case ALLUSERS:processALLUSERS(cmd, input, params);break;
		case RPLCHINFO:processRPLCHINFO(cmd, input, params);break;
		}
	}
	
	protected void processLOGGER(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params!=null && "0".equals(params[0]))
				connector.setEnableChat(false);
			else connector.setEnableChat(true);
		}
		catch(RuntimeException e){log(e);}
	}
	
	private void processCOMPSTATUS(int cmd, char[] input, String[] params) {
		try
		{
			if(params!=null && "0".equals(params[0]))
				connector.setEnableChat(false);
			else connector.setEnableChat(true);
		}
		catch(RuntimeException e){log(e);}	
	}
	
	protected void processJOIN(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params!=null && params.length>=2)
			{
				joinSuccess=true;
				String uname=params[0].substring(0, params[0].indexOf('!'));
				//decode
				uname=UrlEncodeDecode.decode(uname);
				String uid=params[0].substring(params[0].indexOf('%')+1, params[0].indexOf('@'));
				
				String channelType=params[1].substring(0,1);
				String gid=null;
				String gname=null;
				
				if ("#".equals(channelType))
				{	
					gname=params[1].substring(1);					
					gid=(String)cn_i_map.get(gname);
				}
				else
				{
					gid=params[1].substring(1);
					gname=(String)ci_n_map.get(gid);
				}
				
				if(!isNumber(uid) || !isNumber(gid))
					return;
				
				if(uid!=null && uname!=null && gid!=null && gname!=null)
				{
					un_i_map.put(uname, uid);
					cn_i_map.put(gname, gid);
					ci_n_map.put(gid, gname);
					
					final Group g = new MDKGroup(Integer.parseInt(gid), gname);
					final User u = new MDKUser(Integer.parseInt(uid), uname);
					
					if(listener!=null)
					{
						pool.run(new Runnable(){public void run(){if(!u.isSystemUser())listener.onUserJoin(u, g);}});
					}
				}
			}
			else
				logger.error("Invalid JOIN message: " + new String(raw));
		}
		catch(RuntimeException e){log(e);}
	}
	
	
	
	protected void processPART(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params==null || params.length<2)
				return;
		
			String uname=params[0].substring(0, params[0].indexOf('!'));
			//decode
			uname=UrlEncodeDecode.decode(uname);
			String uid=params[0].substring(params[0].indexOf('%')+1, params[0].indexOf('@'));

			String gid=params[1].substring(1);
			String gname=(String)ci_n_map.get(gid);
			
			if(!isNumber(uid) || !isNumber(gid))
				return;
			
			if(uid!=null && uname!=null && gid!=null && gname!=null)
			{
				un_i_map.put(uname, uid);
				cn_i_map.put(gname, gid);
				ci_n_map.put(gid, gname);
				
				final Group g = new MDKGroup(Integer.parseInt(gid), gname);
				final User u = new MDKUser(Integer.parseInt(uid), uname);
				
				if(listener!=null)
				{
					pool.run(new Runnable(){public void run(){listener.onUserLeft(u, g);}});
				}
			}
		}
		catch(RuntimeException e){log(e);}
	}
	
	
	protected void processMODE(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params!=null && params.length>=3)
			{
				String gid=params[1];
				String mode=params[2];
				
				if(gid.startsWith("$"))
					gid=gid.substring(1);
				
				String gname=(String)ci_n_map.get(gid);
				
				final MDKGroup group=new MDKGroup(Integer.parseInt(gid), gname);
			    
				GroupAttribute att=null;
				Boolean value=Boolean.FALSE;
				
				if(gname==null)
					return;
				
				
				if(mode.startsWith("+"))
					value=Boolean.TRUE;
			
				mode=mode.substring(1);
				StringTokenizer tok=new StringTokenizer(mode);
				mode=tok.nextToken();
				String dangle=null;
				
				if(tok.hasMoreTokens()) dangle=tok.nextToken();
				
				char[] chars=mode.toCharArray();
				
				for(int i=0;i<chars.length;i++)
				{
					char next=chars[i];	
					if(next=='g')
						att=GroupAttribute.LOG_MESSAGES;
					else if(next=='r')
						att=GroupAttribute.RESTRICT_GROUP;
					else if(next=='s')
						att=GroupAttribute.SECRET_GROUP;
					else if(next=='m')
						att=GroupAttribute.AUDITORIUM_GROUP;
					else if(next=='x')
						att=GroupAttribute.EXTERNAL_GROUP;
					else if(next=='o' && dangle!=null)
					{
						String uname=dangle;
						final User u = lookupUser(uname);
						if(u!=null)
						{
							if(value) 
							{
								if(listener!=null)
								{
									pool.run(new Runnable(){public void run(){listener.onGroupAdminAdded(group, u);}});
									return;
								}
							}
							else 
							{
								if (listener!=null)
								{
									pool.run(new Runnable(){public void run(){listener.onGroupAdminRemoved(group, u);}});
									return;
								}
							}
							return;
						}
					}
					
					group.addAttribute(att, value);
					
					final GroupAttribute att1=att;
					final Boolean value1=value;
					if(listener!=null)
					{
						pool.run(new Runnable(){public void run(){listener.onGroupChanged(group, att1, value1);}});
					}
				}
			}
		}
		catch(Exception e){log(e);}
	}
	
	protected void processTOPIC(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params==null || params.length<3)
				return;
			String idstr=params[1];
			idstr=idstr.startsWith("$")?idstr.substring(1):idstr;
			int id=Integer.parseInt(idstr);
			final String newtopic=params[2];
			final String gname=(String)ci_n_map.get(String.valueOf(id));
			
			if(gname!=null)
			{
				final Group g=lookupGroup(gname);
				
				if(g!=null && listener!=null)
					pool.run(new Runnable(){public void run(){listener.onTopicChanged(g, newtopic);}});
			}
		}
		catch(Exception e)
		{
			log(e);
		}
	}
	
	
	
	protected void processINVITE(int cmd, char[] raw, String[] params)
	{
		try
		{
			String idstr=params[2];		
			idstr=idstr.startsWith("$")?idstr.substring(1):idstr;
			final Group g=lookupGroup(Integer.parseInt(idstr));
			
			if(g!=null && listener!=null)
			{
				pool.run(new Runnable(){public void run(){listener.onInvite(g); }});
			}
				
		}
		catch(Exception e)
		{
			log(e);
		}
	}
	
	
	protected void processKICK(int cmd, char[] raw, String[] params)
	{
		try
		{	
			if(params==null || params.length<3)
				return;
			
			String gid=params[1].substring(1);
			String gname=(String)ci_n_map.get(gid);
			
			if(gname!=null)
			{
				final MDKGroup g=new MDKGroup(Integer.parseInt(gid), gname);
				String uname=params[2].substring(params[2].indexOf('!')+1);
				uname=UrlEncodeDecode.decode(uname);
				User u=null;
				u = lookupUser(uname);
				
				if(g!=null && u!=null)
				{
					final User u1=u;
					if(listener!=null)
					{
						pool.run(new Runnable(){public void run() {listener.onUserKicked(u1, g);}});
					}
					return;
				}	
			}
		}
		catch(Exception e)
		{
			log(e);
		}
	}
	
	protected void processPRIVMSG(int cmd, char[] raw, String[] params)
	{
		if(listener==null) return;
		try
		{ 
			if(attemptToHandleAsFilePostMessage(params)) return;
			final Message msg=convertToMessage(params);
			if(msg.getTarget() instanceof Group)
			{
				if(listener!=null) pool.run(new Runnable() {public void run() {listener.onGroupMessage(msg.getSource(), (Group)msg.getTarget(), msg);}});
			}
			else
			{
				
				if(listener!=null)pool.run(new Runnable(){public void run(){listener.onPrivateMessage(msg.getSource(), msg);}});
			}
		}
		catch(Exception e){log(e);}
	}
	
	
	protected void process266(int cmd, char[] raw, String[] params)
	{
		try
		{
			connector.makeActive();
		}
		catch(RuntimeException e){log(e);}		
	}
	
	protected void process366(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params!=null && params.length==3)
			{
				String gname=params[1];
				if(gname.startsWith("#")) gname=gname.substring(1,gname.length());
				final boolean result=joinSuccess;
				connector.joinCompleted(gname,result);
			}
		}
		catch(RuntimeException e){log(e);}
	}
	
	protected void process474(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params!=null && params.length>=2)
			{
				String gid=params[1];
				connector.joinCompleted(gid, false);
			}
		}
		catch(RuntimeException e){log(e);}
	}
	
	protected void processCREATE(int cmd, char[] raw, String[] params)
	{
		try
		{ 
			// get the attributes...
			String login=params[0];
			String attset=params[1];
			StringTokenizer tok=new StringTokenizer(attset, "\t");
			
			tok.nextToken(); // skip id
			int id=Integer.parseInt(tok.nextToken().substring(1));
			tok.nextToken(); // skip first name
			String firstname=tok.nextToken();
			tok.nextToken(); // skip lastname
			String lastname=tok.nextToken();
			tok.nextToken(); // skip external flag
			Boolean external=new Boolean(tok.nextToken().toUpperCase());
			
			final MDKUser impl=new MDKUser(id, login);
			
			// create my local object
			impl.addAttribute(UserAttribute.FIRSTNAME, firstname);
			impl.addAttribute(UserAttribute.LASTNAME, lastname);
			impl.addAttribute(UserAttribute.EXTERNAL_USER, external);
			// notify the listener
			if (listener!=null)
				pool.run(new Runnable(){public void run(){if(listener!=null) listener.onUserCreated(impl);}});
		}
		catch(RuntimeException e){log(e);}
	}
	
	protected void processDELETE(int cmd, char[] raw, String[] params)
	{
		try
		{
			if(params!=null && params.length>0)
			{				
				String username=params[0];
				final User impl=new MDKUser(-1, username);
				if(listener!=null)
				{
					pool.run(new Runnable(){public void run(){if(listener!=null) listener.onUserDeleted(impl);}});
				}
			}
		}
		catch(RuntimeException e){log(e);}
	}
	
	protected void processRPLACTIVE(int cmd, char[] raw, String[] params)
	{
		try
		{
			connector.clientActivated();
		}
		catch(RuntimeException e){log(e);}
	}

	protected void processRPLCHINFO(int cmd, char[] raw, String[] params)
	{
		try
		{	
			if(params!=null && params.length>0)
			{
				String content=params[0];
				StringTokenizer tok=new StringTokenizer(content,"\t");
				if(tok.countTokens()==2)
				{
					String gname=tok.nextToken();
					String gid=tok.nextToken();
					if(gname.startsWith("#")) gname=gname.substring(1);
					if(gid.startsWith("$")) gid=gid.substring(1);
					
					ci_n_map.put(gid, gname);
					cn_i_map.put(gname, gid);
				}
			}
		}
		catch(RuntimeException e){log(e);}
	}
	
	
	
	protected void processRPLWHOLOGIN(int cmd, char[] raw, String[] params)
	{
		try
		{
			// wake up any thread waiting on a user query
			synchronized(userQueryLock)
			{
				userQueryLock.notifyAll();		
			}
		}
		catch(RuntimeException e)
		{
			log(e);
		}
	}
	
	protected void processRPLSUBSCRIBE(int cmd, char[] raw, String[] params)
	{
		try
		{
			String uid=params[1];
			String state=params[2];
			String msg=params[3];
			connector.subscribeCompleted(uid, state, msg);
		}
		catch(RuntimeException e){log(e);}
	}
	
	protected void processPRESCH(int cmd, char[] raw, String[] params)
	{
	}
	
	protected void processPING(int cmd, char[] raw, String[] params)
	{
		try
		{
			connector.sendPong();
		}
		catch(Exception e)
		{
			log(e);
		}
	}
	
	protected void process401(int cmd, char[] raw, String[] params)
	{
		if(listener!=null)
		{
			pool.run(new Runnable(){public void run(){listener.onError(401, new String(raw));}});
		}
	}
	
	protected void process403(int cmd, char[] raw, String[] params)
	{
		if(listener!=null)
		{
			pool.run(new Runnable(){public void run(){listener.onError(403, new String(raw));}});
		}
	}
	
	protected void process404(int cmd, char[] raw, String[] params)
	{
		if(listener!=null)
		{
			pool.run(new Runnable(){public void run(){listener.onError(404, new String(raw));}});
		}
	}
	
	protected void processRPLPRESCH(int cmd, char[] raw, String[] params)
	{
		String uid=params[0];
		String state=params[1];
		String msg=params[2].substring(1);
 		try
 		{
			final User user=getUserFromIDString(uid);
			final UserPresenceAttribute presState;
			if("AWAY".equals(state))
			{
				presState=UserPresenceAttribute.AWAY;
			}
			else if("ONLINE".equals(state))
			{
				presState=UserPresenceAttribute.ONLINE;
			}
			else if("OFFLINE".equals(state))
			{
				presState=UserPresenceAttribute.OFFLINE;
			}
			else
			{			
				throw new Exception("Unknown presence state "+state+" <"+new String(raw)+">");
			}
			if(listener!=null)
			{
				pool.run(new Runnable(){public void run() {listener.onPresence(user, presState,msg);}});
			}
		}
		catch(Exception e){log(e);}
	}
	
	protected void process353(int cmd, char[] raw, String[] params)
	{
		String full353=new String(raw);
		full353=full353.substring(1);
		connector.setInitialJoinUserlist(full353.substring(full353.indexOf(":")+1));
	}

	
	
	protected void processNICK(int cmd, char[] raw, String[] params) {}
	protected void processLPRIV(int cmd, char[] raw, String[] params) {}
	protected void processREHASH(int cmd, char[] raw, String[] params) {}
	protected void processLMT(int cmd, char[] raw, String[] params) {}
	protected void processPASS(int cmd, char[] raw, String[] params) {}
	protected void processINITCLIENT(int cmd, char[] raw, String[] params) {}
	protected void processSETATTR(int cmd, char[] raw, String[] params) {}
	protected void processGETATTR(int cmd, char[] raw, String[] params) {}
	
	protected void processSERVER(int cmd, char[] raw, String[] params) {}
	protected void processERROR(int cmd, char[] raw, String[] params) {}
	protected void processSQUIT(int cmd, char[] raw, String[] params) {}
	protected void processPONG(int cmd, char[] raw, String[] params) {}
	protected void processSVINFO(int cmd, char[] raw, String[] params) {}
	
	protected void processNOTICE(int cmd, char[] raw, String[] params) {}
	protected void processCUSTODIAN(int cmd, char[] raw, String[] params) {}
	protected void processUSER(int cmd, char[] raw, String[] params) {}
	protected void processQUIT(int cmd, char[] raw, String[] params) {}
	protected void processVERSION(int cmd, char[] raw, String[] params) {}
	protected void processSTATS(int cmd, char[] raw, String[] params) {}
	protected void processTIME(int cmd, char[] raw, String[] params) {}
	protected void processCONNECT(int cmd, char[] raw, String[] params) {}
	protected void processTRACE(int cmd, char[] raw, String[] params) {}
	protected void processADMIN(int cmd, char[] raw, String[] params) {}
	protected void processINFO(int cmd, char[] raw, String[] params) {}
	protected void processWHOIS(int cmd, char[] raw, String[] params) {}
	protected void processWHOWAS(int cmd, char[] raw, String[] params) {}
	protected void processKILL(int cmd, char[] raw, String[] params) {}
	protected void processAWAY(int cmd, char[] raw, String[] params) {}
	protected void processWALLOPS(int cmd, char[] raw, String[] params) {}
	protected void processLUSERS(int cmd, char[] raw, String[] params) {}
	protected void processSJOIN(int cmd, char[] raw, String[] params) {}
    protected void process001(int cmd, char[] raw, String[] params) {}
    protected void process002(int cmd, char[] raw, String[] params) {}
    protected void process003(int cmd, char[] raw, String[] params) {}
    protected void process004(int cmd, char[] raw, String[] params) {}
    protected void process251(int cmd, char[] raw, String[] params) {}
    protected void process254(int cmd, char[] raw, String[] params) {}
    protected void process255(int cmd, char[] raw, String[] params) {}
    protected void process265(int cmd, char[] raw, String[] params) {}
    protected void process422(int cmd, char[] raw, String[] params) {}
    protected void process441(int cmd, char[] raw, String[] params) {}
    protected void process443(int cmd, char[] raw, String[] params) {}
    protected void processWHOREG(int cmd, char[] raw, String[] params) {}
    protected void processRPLWHOREG(int cmd, char[] raw, String[] params) {}
    protected void processRPLWHOREGEND(int cmd, char[] raw, String[] params) {}
    protected void processCONTACTLIST(int cmd, char[] raw, String[] params) {}
    protected void processSUBSCRIBE(int cmd, char[] raw, String[] params) {}
    protected void processUNSUBSCRIBE(int cmd, char[] raw, String[] params) {}
    protected void processACTIVE(int cmd, char[] raw, String[] params) {}
    protected void processWHOLOGIN(int cmd, char[] raw, String[] params) {}
    protected void processMSGCH(int cmd, char[] raw, String[] params) {}
    protected void processMODIFY(int cmd, char[] raw, String[] params) {}
    protected void processRPLUNSUBSCRIBE(int cmd, char[] raw, String[] params) {}
    protected void processRPLCONTACTLIST(int cmd, char[] raw, String[] params) {}
    protected void processGROUPPERM(int cmd, char[] raw, String[] params) {}
    protected void processSIOP(int cmd, char[] raw, String[] params) {}
    protected void processCHANNAME(int cmd, char[] raw, String[] params) {}
    protected void processERRPERM(int cmd, char[] raw, String[] params) {}
    protected void processALLUSERS(int cmd, char[] raw, String[] params) {}
    protected void processRPLJOIN(int cmd, char[] raw, String[] params) {}
	
    
	//
	// Helpers...
	//
	
	private void log(Exception e) { 
		
		MDKConfig.getLogger(mdkHandlerClass==null?mdkHandlerClass=classForName("com.belbenex.mdk.impl.MDKHandler"):mdkHandlerClass).warn("Previously unlogged Exception:",e);
		
	}
	
	private boolean attemptToHandleAsFilePostMessage(String[] params) throws Exception
	{
			boolean result=false;
			String content=params[4];
			try
			{
				
				final User sender = getUserFromIDString(params[1]);
				Destination d=getDestinationFromString(params[3]);
				final FilePostMessage msg=convertToFilePostMessage(content, sender, d);
				
				if(msg!=null && listener!=null)
				{
					if(listener!=null) pool.run(new Runnable(){public void run(){listener.onFilePostMessage(msg);}});
					result=true;
                    		}
			}
			catch(RuntimeException ex){log(ex);}
			return result;
	}
	
	private Message convertToMessage(String[] params) throws Exception
	{
		User sender = getUserFromIDString(params[1]);
		Destination d=getDestinationFromString(params[3]);
		String content=params[4];
		MessageImpl m= new MessageImpl(msgid++, d, sender, System.currentTimeMillis(), content);
		if(content.endsWith("\u0007"))m.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.TRUE);
		else m.addAttribute(MessageAttribute.ALERT_MESSAGE, Boolean.FALSE);
		return m;
	}
	

	private Destination getDestinationFromString(String dname) throws Exception
	{
		
		int did = -1;
		Destination d = null;
		
		if (dname.startsWith("#"))
		{
			dname = dname.substring(1, dname.length());
			d = mdk.getGroup(dname);	
		}
		else if (dname.startsWith("$"))
		{
			did = Integer.parseInt(dname.substring(1, dname.length()));
			d = mdk.getGroup(did);
		}
		else
		{
			if (dname.startsWith("%"))
			{
				dname = dname.substring(1, dname.length());
			}
			d = mdk.getMDKUser();
		}
		return d;
	}
	
	private User getUserFromIDString(String userid) throws Exception
	{
		
		if(userid.startsWith("%"))
			userid=userid.substring(1,userid.length());
		
		return mdk.lookupUser(Integer.parseInt(userid));
	}
	
	private User lookupUser(String name) throws MDKConnectionException, OperationNotPermittedException, MDKCompatibilityException
	{
		
		User u=null;
		if(name!=null)
		{
			String uid=(String)un_i_map.get(name);
			if(isNumber(uid))
				u=new MDKUser(Integer.parseInt(uid), name);
			else
			{
				u=mdk.lookupUser(name, null);
				un_i_map.put(name, u.getID()+"");
			}
		}
		return u;
	}

	public Group lookupGroup(String name) throws MDKException
	{
		
		Group g=null;	
		if(name!=null)
		{
			String gid=(String)cn_i_map.get(name);
			
			if(isNumber(gid))
				g=new MDKGroup(Integer.parseInt(gid), name);
			else 
			{
				g=mdk.lookupGroup(name, null);
				
				ci_n_map.put(g.getID()+"", name);
				cn_i_map.put(name, g.getID()+"");
			}
		}
		return g;
	}
	
	public Group lookupGroup(int id) throws MDKException
	{		
		Group g=null;	
		g=mdk.lookupGroup(id, null);
		ci_n_map.put(g.getID()+"", g.getName());
		cn_i_map.put(g.getName(), g.getID()+"");
		
		return g;
		
	}
	
	private boolean isNumber(String s)
	{
		if(s==null)
			return false;
		
		boolean result=true;
		char[] chars=s.toCharArray();
		
		for(int i=0;i<chars.length;i++)
		{
			if(!Character.isDigit(chars[i]))
				result=false;
				
		}
		return result;
		
	}
	
	
	//
	// FILE POST STUFF
	//
	
	private boolean containsFileTransfer(String content)
	{
		boolean result=false;
		String altUrl=(String)mdk.getConfig().getConfigProperty("additional_filepost_pattern");
		String defaultUrl="/do/file/download?http://";
		result=(content!=null && 
				((altUrl!=null && content.indexOf(altUrl) != -1)
					|| (content.indexOf(defaultUrl) != -1)));
		return result;
	}
	
	
	
	private FilePostMessage convertToFilePostMessage(String content, User sender, Destination d)
	{
		if(!containsFileTransfer(content)) return null;
		
		FilePostMessage postMsg=null;
		boolean alert=false;
		String prefix="";
		ArrayList postelements=new ArrayList();
		
		
		try
		{	
			if(content.endsWith("\u0007"))
			{
				alert=true;
				content=content.substring(0, content.length()-1);
			}
	        StringTokenizer tok=new StringTokenizer(content," \t",true);
	    	String tokens[]=new String[tok.countTokens()];
	    	for(int i=0;i<tokens.length;i++)
	    		tokens[i]=tok.nextToken();
	    	
	    	
	    	for(int i=0;i<tokens.length;i++)
	    	{
	    		if(containsFileTransfer(tokens[i]))
	    		{
	    			FilePost el=new FilePost();
	    			el.setSpec(tokens[i++]);
	    			String sizestr="";
	    			while(i<tokens.length && tokens[i].indexOf(')')==-1)
	    			sizestr+=tokens[i++];
	    			if(i<tokens.length)
	    				sizestr+=tokens[i];
	    			
	    			char[] sizechars=sizestr.toCharArray();
	    			String sizeint="";
	    			for(int j=0;j<sizechars.length;j++)
	    			if(Character.isDigit(sizechars[j]))
	    				sizeint+=sizechars[j];
	    			if(!sizeint.equals(""))
	    				el.setSize(Integer.parseInt(sizeint));
	    			int x=i+1;
	    			if(x<tokens.length)
	    			{
	    				while(x<tokens.length && !containsFileTransfer(tokens[x]))
	    					el.addPostText(tokens[x++]);
	    				i=x-1;
	    				logger.debug(el);
	    			}
	    			postelements.add(el);
	    			
	    		}
	    		else prefix+=tokens[i];
	    	}
	    	if(postelements.size()>0)
	    	{	
	    		postMsg=new FilePostMessage(content, prefix, sender, d, alert);
	        	postMsg.setFilePosts((FilePost[])postelements.toArray(new FilePost[0]));
	    	}
	        
		}
		catch(Exception ex){log(ex);}
		return postMsg;
	}
	
    static Class classForName(String className) {
        try  {
            return Class.forName(className);
        } catch (ClassNotFoundException e)    {
        		throw new NoClassDefFoundError(e.getMessage());
        		}
    	}
}
