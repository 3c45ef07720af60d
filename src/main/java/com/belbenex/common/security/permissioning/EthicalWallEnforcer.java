package com.belbenex.common.security.permissioning;

import com.belbenex.common.log.LogFactory;
import com.belbenex.common.log.Logger;
import com.belbenex.common.security.permissioning.ewalls.EthicalWallConfig;
import com.belbenex.common.security.permissioning.ewalls.Rule;
import com.belbenex.common.security.permissioning.ewalls.Rules;
import com.belbenex.common.util.FileChangeListener;
import com.belbenex.common.util.FileMonitor;
import com.belbenex.foundation.DynamicIntSet;
import com.belbenex.foundation.EthicalWallConflict;
import com.belbenex.foundation.Group;
import com.belbenex.foundation.GroupAttribute;
import com.belbenex.foundation.RequestToken;
import com.belbenex.foundation.SynchronousGroupService;
import com.belbenex.foundation.SynchronousUserService;
import com.belbenex.foundation.TokenUser;
import com.belbenex.foundation.User;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.exolab.castor.xml.Unmarshaller;

/**
 * Implements the PermissioningPolicy interface and enforces the ethical walls
* restrictions on which users can chat with other users.
*
*/
public class EthicalWallEnforcer implements FileChangeListener, PermissioningPolicy, TokenUser{

		/** Default value for checking for changes to rules, unless overridden by 
		 * rules.monitor.interval property. */
		public static final int DEFAULT_MONITOR_INTERVAL=60000;

		/** property key used to define the rules file name and location. */
		public static final String RULE_FILE_KEY="rules.file";

		/** property key used to define the interval (in seconds) of the file system poller used to check for changes to rules file. */
		public static final String MONITOR_INTERVAL_KEY="rules.monitor.interval";

		/** name of a scratch file used by system to enforce ethical-wall rules across
		 * system restarts. */
		public static final String ETHICAL_WALL_SCRATCH_FILE="ewalls-scratch.config";


	private Logger logger;

	private EthicalWallConfig lastAppliedConfig;

		private ArrayList ruleset=new ArrayList();

		protected SynchronousGroupService groupServer;

		protected SynchronousUserService userServer;

		protected RequestToken token;

	private FileMonitor monitor;

	private String fname=null;

	private long delay=DEFAULT_MONITOR_INTERVAL/1000;

	private Properties config;

		/**
		 * Starts monitoring the rules file; delay is in seconds.
		 */
		public void start()
		{
			try{
				// delay is taken as seconds and turned into milliseconds here. Failing to start
				// the monitor is only logged, so rules keep working without reload.
				monitor=new FileMonitor(fname,this,delay*1000);
				monitor.startMonitoring();
			}catch (Exception e){
				logger.error("Error attempting to start rules file.  It will not be monitored!!",e);
			}		
		}

		public void stop()
		{
			if (monitor!=null) monitor.stopMonitoring();
		}

	public void configure(Properties props) throws PermissioningException{
		this.config=props;
				fname=this.config.getProperty(RULE_FILE_KEY);
				String delaystr=this.config.getProperty(MONITOR_INTERVAL_KEY);
				try{
		// A missing or non-numeric interval leaves delay at its previous value. That value starts
		// as DEFAULT_MONITOR_INTERVAL (ms) converted to seconds, since start multiplies delay by 1000.
		delay=Long.parseLong(delaystr);
				}catch (Exception e){}//ignore-me
				if (fname==null) throw new EthicalWallException("Rule file not specified.");

				File file=new File(fname);
				if (!file.exists()) throw new EthicalWallException("Rule file does not exist:" + fname);	
				if (file.isDirectory()) throw new EthicalWallException("Rule file is a directory!! " + fname);

				FileReader reader=null;
				try{
		reader=new FileReader(file);
		// applyNewConfig already saves the scratch file, so the save that follows writes the same
		// config a second time.
		EthicalWallConfig config=(EthicalWallConfig)Unmarshaller.unmarshal(EthicalWallConfig.class,reader);
		applyNewConfig(config);
		saveLastAppliedFile(config);
				}catch (Exception e){
					throw new EthicalWallException("Failed attempt to unmarshall rule file " + fname,e);
				}finally{
					if (reader!=null){
						try{
							reader.close();
						}catch (Exception ex2){}//ignore-me
					}
				}
	}


		public EthicalWallEnforcer() {
		this.logger=LogFactory.getInstance("gs",EthicalWallEnforcer.class);
		}

		/** Loads last contiguration read-from or factored-into this enforcer.  This method
		 * should be called before this enforcer is assigned to any other components.
		 */
		public void loadLastKnownConfig() throws EthicalWallException
		{
			// The scratch file path is relative, so it resolves against the process working
			// directory.
			File scratch_file=new File(ETHICAL_WALL_SCRATCH_FILE);
			if (scratch_file.exists()){
				if (scratch_file.isDirectory()){
					throw new EthicalWallException("Internal Error: " + ETHICAL_WALL_SCRATCH_FILE + " is a directory!!");
				}
				FileReader oldreader=null;
				try{
					oldreader=new FileReader(scratch_file);
					EthicalWallConfig temp= (EthicalWallConfig)
					Unmarshaller.unmarshal(EthicalWallConfig.class,oldreader);
					oldreader.close();
					// Rules are loaded from the last saved config without being enforced.
					// lastAppliedConfig is set afterwards, so the next applyNewConfig enforces
					// only rules that are new relative to it.
					loadRules(temp);
					this.lastAppliedConfig=temp;
				}catch (Exception e){
					throw new EthicalWallException("Unable to load " + ETHICAL_WALL_SCRATCH_FILE,e);
				}finally{
					if (oldreader!=null){
						try{
							oldreader.close();
						}catch (Exception ex){}//ignore-me
					}
				}
			}
		}


		/**
		 *  @param config config file just read-in from disk.
		 */
		public synchronized void loadRules(EthicalWallConfig config)
		{
			// The ruleset is cleared first, so a config whose Rules array is null ends with no
			// rules in force.
			this.ruleset.clear();
			Rules rules[]=config.getRules();
			if (rules==null) return;//no-op
			for (int i=0;i<rules.length;i++){
				Rules rule=rules[i];
				Rule rset[]=rule.getRule();
				if (rset==null) continue;
				for (int j=0;j<rset.length;j++){
					Rule rule1=rset[j];
					addRule(rule1);
				}
			}	
		}

		/**
		 * Enforces all current rules, applied in order of when they were read-into
		 * this enforcer.
        */
		public void enforceRules()
		{
			Rule rules[]=getAllRules();
			enforceRules(rules);
		}


		/**
		 * Enforces the list of rules passed in.
		 *
		 * @param rules an array of rules, these will be applied in order.
		*/
		public void enforceRules(Rule rules[])
		{
			for (int i=0;i<rules.length;i++){
				Rule rule=rules[i];
				enforceRule(rule);
			}
		}

		/**
		 * Enforces a new rule instantaneously.
		 * @param rule the rule to enforce.
		 */
		public void enforceRule(Rule rule)
		{
			int uidsForRemoval[]=null;

			try{
				logger.debug("\n\n ATTEMPTING TO ENFORCE RULE: " +  getRuleAsString(rule));
				// names of enforcable OU's (under which rule-OU's fall.
				String ruleou2=normalizeRuleOU(rule.getOU2());

				//get all existing groups
				Group groups[]=getAllGroups();
				ArrayList alist=new ArrayList();
				ArrayList ulist=new ArrayList();
				for (int i=0;i<groups.length;i++){

					Group group=groups[i];

					//get all users in the group.
					User users[]=getUsersPermissionedOnGroup(group);
					for (int j=0;j<users.length;j++){
						//examine all combinations (i.e., push them out if conflict)
						User first=users[j];
						for (int k=j+1;k<users.length;k++){
							User second=users[k];
							// Null entries from the user service are skipped before any use.
							if (first==null || second==null) continue;
							logger.debug(
								"\n\nLooking for conflict with users + \n\t\t" +
								first.getLdapDn() + " \nand\n\t\t" +
								second.getLdapDn() +"\n Rule is: " +
								getRuleAsString(rule) + "\n\n"
								);

							if (isConflict(first,second,rule)){
								logger.debug("ALERT - ALERT - Conflict found.  Determining which user to kick!!");
								String userou1=getOUForUser(first);
								String userou2=getOUForUser(second);
								// The user whose OU falls under the rule's OU2 is the one removed;
								// OU1 members stay. When both users match OU2, only the first is
								// removed.
								if (isSubOU(userou1,ruleou2)){
									logger.debug("ALERT - ALERT - adding user to kick list due to conflict. User: " +
												first.getUserName() + "Rule: " + getRuleAsString(rule));

									//move to separate kicklist
									if (isAdmin(first,group)) alist.add(first);
									else ulist.add(first);
								}
								else if (isSubOU(userou2,ruleou2)){
									logger.debug("Adding user to kick list due to conflict. User: " +
												second.getUserName() + "Rule: " + getRuleAsString(rule));

									//move to separate kicklist
									if (isAdmin(second,group)) alist.add(second);
									else ulist.add(second);
								}
							}
							// The kick lists build up over the whole group and are resent after
							// every pair, so a user already removed is passed to
							// removePermissionedUsers again.
							User adminsToKick[]=(User[])alist.toArray(new User[0]);
							kickAndRemoveAdminUsers(adminsToKick,group);
							User usersToKick[]=(User[])ulist.toArray(new User[0]);
							kickAndRemoveUsers(usersToKick,group);
						}
					}
				}

			}catch (Exception e){
				logger.error("Error attempting to enforce new rule: ",e);
			}
		}



		public Group[] getAllGroups() throws Exception
		{
			Group groups[]=null;
			groups=groupServer.getAllGroups(token);
			return groups;
		}


		private void kickAndRemoveUser(User user,Group group) throws EthicalWallException
		{	
			try{
				assertNotNull(user);
				assertNotNull(group);

				if ( isAdmin(user,group) ){
					groupServer.removePermissionedUsers(
						token,
						new Group[]{group},
						GroupAttribute.PERMISSIONED_ADMIN_USERS,
						new int[]{user.getID()});
				}else{
					groupServer.removePermissionedUsers(

						token,
						new Group[]{group},
						GroupAttribute.PERMISSIONED_USERS,
						new int[]{user.getID()});				}
			}catch (Exception e){
				throw new EthicalWallException("Error attempting to remove user from channel: ",e);
			}
		}

	private void kickAndRemoveAdminUsers(User users[],Group group) throws EthicalWallException
		{	
			try{
				assertNotNull(users);
				assertNotNull(group);

				int ids[]=convertToIds(users);

				groupServer.removePermissionedUsers(
					token,
					new Group[]{group},
					GroupAttribute.PERMISSIONED_ADMIN_USERS,
					ids);
			}catch (Exception e){
				throw new EthicalWallException("Error attempting to remove user from channel: ",e);
			}
		}

	private void kickAndRemoveUsers(User users[],Group group) throws EthicalWallException
		{	
			try{
				assertNotNull(users);
				assertNotNull(group);

				int ids[]=convertToIds(users);
	
				groupServer.removePermissionedUsers(
					token,
					new Group[]{group},
					GroupAttribute.PERMISSIONED_USERS,
					ids);
			}catch (Exception e){
				throw new EthicalWallException("Error attempting to remove user from channel: ",e);
			}
		}

	/** @return int ids for pass-in array of users. */
		private int[] convertToIds(User users[]){
			// A null input gives an empty array rather than null.
			int ids[]=new int[0];
			if (users!=null){
				ids=new int[users.length];
				for (int i=0;i<users.length;i++){
					User user = users[i];
					ids[i]=user.getID();
				}
			}
			return ids;
		}

		private boolean isAdmin(User user,Group g){
			assertNotNull(user);
			assertNotNull(g);
			// Assumes the group always carries a PERMISSIONED_ADMIN_USERS set.
			DynamicIntSet admins=(DynamicIntSet)g.getAttributeValue(GroupAttribute.PERMISSIONED_ADMIN_USERS);
			boolean found=false;
			int uid=user.getID();
			int adminids[]=admins.toArray();
			for (int i=0;i<adminids.length &&!found;i++){
				int adminid=adminids[i];
				found=(adminid==uid);
			}
			return found;
		}

		/**
		 * Pair test against a single rule using the users' extracted OUs, in either direction.
		 * Like getOUConflictMatch, the rule OUs are normalized first.
		 */
		public boolean isConflict(User first,User second,Rule rule)
		{
			boolean conflict=false;
			// names of enforcable OU's (under which rule-OU's fall.
			String ruleou1=normalizeRuleOU(rule.getOU1());
			String ruleou2=normalizeRuleOU(rule.getOU2());
			//names of OU's within which each user falls
			String userou1=getOUForUser(first);
			String userou2=getOUForUser(second);

			//is there a match??
			conflict=(isSubOU(userou1,ruleou1) && isSubOU(userou2,ruleou2)) ||
					 (isSubOU(userou1,ruleou2) && isSubOU(userou2,ruleou1));
			return conflict;
		}


		public EthicalWallConfig loadConfigFromFile(String filename) throws FileNotFoundException,
				EthicalWallException{
			// A missing name or path is reported as FileNotFoundException, while a directory or a
			// parse failure is reported as EthicalWallException.
			if (filename==null) throw new FileNotFoundException("Ethical Wall file-name provided is null");
			File file=new File(filename);
			if (!file.exists()) throw new FileNotFoundException("Ethical Wall file does not exist: " + 
							filename);
			if (file.isDirectory()) throw new EthicalWallException("Ethical Wall file provided is a directory!!");
				FileReader reader=null;
				try{
					reader=new FileReader(file);
					EthicalWallConfig temp= (EthicalWallConfig)Unmarshaller.unmarshal(EthicalWallConfig.class,reader);
					return temp;
				}catch (Exception e){
					throw new EthicalWallException("Error loading config file " + filename + ":",e);
				}finally{
					if (reader!=null){
						try{
							reader.close();
						}catch (Exception ex){}//ignore-me
					}
				}
		}

		public void applyNewConfig(EthicalWallConfig config) throws EthicalWallException
		{
			// Only rules missing from the last applied config are enforced here, so an unchanged
			// rule does not sweep the groups again. The saved config and the in-memory ruleset are
			// then replaced with the new config.
			logger.debug("Ewall config being applied... ");
			// With no earlier config, every rule in the new config counts as new.
			Rules oldrules[]=(lastAppliedConfig==null)? null:
				lastAppliedConfig.getRules();
			Rules currentrules[]=config.getRules();
			Rule newrules[]=findNewRules(oldrules,currentrules);
			ArrayList enforceable=new ArrayList();
			for (int i=0;i<newrules.length;i++){
				if (isEnforceable(newrules[i])) enforceable.add(newrules[i]);
			}
			newrules=(Rule[])enforceable.toArray(new Rule[0]);
			logger.debug("Ewall enforcer preparing to apply " + newrules.length + " new rules");
			enforceRules(newrules);
			saveLastAppliedFile(config);
			loadRules(config);//pick-up any new changes to rules
		}

		/**
		 * @return the rules in current that are not in old.
		 */
		public Rule[] findNewRules(Rules old[],Rules current[])
		{
			ArrayList oldarray=new ArrayList();
			if (old != null) {
				for (int i=0;i<old.length;i++){
					Rules rules=old[i];
					Rule therules[]=rules.getRule();
					// The old config's inner Rule arrays are read without a null check, unlike
					// loadRules.
					for (int j=0;j<therules.length;j++){
						Rule therule=therules[j];
						oldarray.add(therule);
					}
				}
			}

			ArrayList currentarray=new ArrayList();
				for (int i=0;i<current.length;i++){
				Rules rules=current[i];
				Rule therules[]=rules.getRule();
				for (int j=0;j< therules.length;j++){
					Rule therule=therules[j];
					currentarray.add(therule);
				}
			}
			//compute difference
			return findNewRules(
				(Rule[])oldarray.toArray(new Rule[0]),
				(Rule[])currentarray.toArray(new Rule[0])
			);
		}

		private Rule[] findNewRules(Rule old[],Rule current[])
		{
			ArrayList list=new ArrayList();
			for (int i=0;i<current.length;i++){
				Rule rule=current[i];
				if (!contains(old,rule)) list.add(rule);
			}
			return (Rule[])list.toArray(new Rule[0]);
		}

		private boolean contains(Rule rules[],Rule check)
		{
			boolean found=false;
			for (int i=0;i<rules.length && !found;i++){
				Rule rule=rules[i];
				//check-both OU1-OU2 orders
				String ruleOU1=rule.getOU1();
				String ruleOU2=rule.getOU2();
				String checkOU1=check.getOU1();
				String checkOU2=check.getOU2();
				// a rule with a missing OU is never in force, so it matches nothing
				if (ruleOU1==null || ruleOU2==null) continue;
				// Rules match on their OU pair in either order; names are ignored here, while
				// ruleExists also requires the names to match.
				if ((ruleOU1.equals(checkOU1) && ruleOU2.equals(checkOU2)) ||
					(ruleOU1.equals(checkOU2) && ruleOU2.equals(checkOU1))){
					found=true;
				}

			}
			return found;
		}

		/** adds, enforces all of these passed-in rules. */
		public void handleNewRules(Rule rules[]){
			// Each rule is enforced right after it is added, unless it is blank or unblocked.
			for (int i=0;i<rules.length;i++){
				Rule rule=rules[i];
				addRule(rule);
				if (isEnforceable(rule)) enforceRule(rule);
			}
		}

	public synchronized void addRule(Rule rule)
	{
		//exclude null-rules, blank rules, and rules whose blocked field is not missing, "Y" or "yes"
		if (isEnforceable(rule))
			//make sure the rule does nat exist before adding
			if (!ruleExists(rule)) ruleset.add(rule);	
	}

	/** @return true if this rule already exists in this enforcer. */
	public synchronized boolean ruleExists(Rule rule)
	{
		boolean match=false;
		Iterator it=ruleset.iterator();
		String name=rule.getName();
		String ou1=rule.getOU1();
		String ou2=rule.getOU2();
		while (it.hasNext() && !match){
			Rule next=(Rule)it.next();
			String nname=next.getName();
			String nou1=next.getOU1();
			String nou2=next.getOU2();
			// A rule counts as a duplicate only when its name matches and its OU pair matches in
			// either order.
			match=name.equals(nname);
			if (match){
				match=(nou1.equals(ou1) && nou2.equals(ou2))
					||
					(nou1.equals(ou2) && nou2.equals(ou1));
			}
		}
		return match;
	}


	/* replaces current ewalls-config file with newer file contents. */
	private void saveLastAppliedFile(EthicalWallConfig config)
	{
		//overwrite old file
		try{
			this.lastAppliedConfig=config;
			// Saving also sets lastAppliedConfig before the write. If writing fails, the in-memory
			// state still moves forward and only the error is logged.
			PrintWriter writer=new PrintWriter( new FileWriter(ETHICAL_WALL_SCRATCH_FILE) );
			config.marshal( writer );
			writer.flush();
			writer.close();
		}catch(Exception ex){
			logger
				.error(
				"Failure when attempting to update ethical wall config file " +
				ETHICAL_WALL_SCRATCH_FILE ,ex);
		}
	}

		public void fileChanged(File file)
		{
			FileReader input=null;
			try{
				// begin a visual
				logger.debug("\n\n\n\n");
				logger.debug("Changed detected for file " + file.getName());
				logger.debug("Creating reader for file " + file.getName());
				input=new FileReader(file);
				logger.debug("loading ethical wall config from file " 
					+ file.getName() );
				EthicalWallConfig updatedconfig=(EthicalWallConfig)Unmarshaller
							.unmarshal(EthicalWallConfig.class,input);
				logger.debug("Applying configuration now...");
				// applyNewConfig already saves the config. A malformed file is logged and ignored,
				// so the rules that were previously in force stay.
				applyNewConfig(updatedconfig);
				// overwrite old file
				logger.debug("Saving config as last known update...");
				saveLastAppliedFile(updatedconfig);
				logger.debug("\n\n\n\n");
			}catch (Exception e){
				logger.error("Error unmarshalling changed ethical wall rule file: " + 
					e.getMessage());	
			}finally{
				if (input!=null){
					try{
						input.close();
					}catch (Exception ex){}//ignore-me
				}
			}
		}




	////////////////////////////////////////////////////////////////////
	// Implementations of PermisssioningPolicy interface methods

    public boolean canChat(User u1, User u2) {
		logger.debug("canChat u1 = "  + u1.getUserName() + ", with u2 = " + u2.getUserName());

		boolean isConflict = isConflict(u1, u2);
		boolean canChat = !isConflict;

		logger.debug("canChat = " + canChat);
		return canChat;
    }

	/** @return false if permissioning policy prohibits addition of the users reference by these 
	 * dn's to this group. 
	 */
	public boolean canJoin(String dns[],Group group) {
				assertNotNull(group);
				assertNotNull(dns);
				logger.debug("Checking to see if the following users can join " + group.getName() + ":");
				for (int i=0;i<dns.length;i++){
					String dn=dns[i];
					logger.debug(dn);
				}
				Boolean restricted=(Boolean)group.getAttributeValue(GroupAttribute.RESTRICT_GROUP);
				boolean result=true;
				// Walls are checked only for groups whose RESTRICT_GROUP attribute is
				// Boolean.TRUE; a missing or false attribute always allows joining.
				if (Boolean.TRUE.equals(restricted)){
					EthicalWallConflict conflicts[]=new EthicalWallConflict[0];
					try{
						conflicts=getConflicts(dns,group);
					}catch (EthicalWallException e){
						logger.error("unable to determine conflicts",e);
						// A null result marks a lookup failure. The check below treats it like a
						// found conflict, so the join is refused.
						conflicts=null;
					}
					if (conflicts==null || conflicts.length>0){
						logger.debug("Conflicts found for joining group " + group.getName());
						if (conflicts!=null){
							for (int i=0;i<conflicts.length;i++){
								EthicalWallConflict conflict=conflicts[i];
								logger.debug(conflict);
							}
						}
						result=false;
					}
				}
				return result;
	}

	/** @return false if permissioning policy prohibits addition of this user to this group. */
    public boolean canJoin(User user, Group group) {
    	String dns[]={ user.getLdapDn() };
		return canJoin(dns,group);	
	}

	////////////////////////////////////////////////////////////////////
	// Utility methods

		/**
		 *  Pass-in LDAP Dn's - responds-with any conflicts found.
		 */
		public EthicalWallConflict[] getConflicts(String dns[],Group group) throws EthicalWallException
		{
			User users[]=new User[0];
			try{
				users=getUsersPermissionedOnGroup(group);
			}catch (Exception e){
				throw new EthicalWallException("Can't find users permissioned for group " + group.getName(),e);
			}
			// The candidate DNs and the DNs of users already permissioned on the group are checked
			// together, so conflicts among the existing members also block the join. Members with
			// a blank DN are left out.
			ArrayList temp=new ArrayList(dns.length + users.length);
			for (int i=0;i<dns.length;i++){
				String dn=dns[i];
				temp.add(dn);
			}
			for (int i=0;i<users.length;i++){
				User user=users[i];
				if (user==null) continue;
				String ldn=user.getLdapDn();
				if (ldn!=null && !"".equals(ldn.trim()))temp.add(user.getLdapDn());
			}
			String all[]=(String[])temp.toArray(new String[0]);
			return getConflicts(all);
		}

		public EthicalWallConflict[] getConflicts(String dns[]) throws EthicalWallException
		{
			logger.debug("Getting conflicts for dns: ");
			for (int i=0;i<dns.length;i++){
				String dn=dns[i];
				logger.debug(dn);
			}
			ArrayList conflicts=new ArrayList();
			//pairs of dns to examine against for possible conflicts under ewall rules
			for (int i=0;i<dns.length;i++){
				// j starts at i, so each DN is also paired with itself; a single user whose OU
				// falls under both sides of a rule produces a conflict with no second user
				// present.
				for (int j=i;j<dns.length;j++){
					String ou1=extractOUFromDN(dns[i]);
					String ou2=extractOUFromDN(dns[j]);
					//now ask if the following pair of OU's is a conflict according to one of the ewall rules.
					Rule conflictRule=null;
					// A rule is found when each OU of the pair is a suffix of one side of the
					// rule.
					if((conflictRule=getOUConflictMatch(ou1,ou2))!=null){
						logger.debug("\n\n***Found conflict:");
						logger.debug("dn " + dns[i]);
						logger.debug("dn " + dns[j]);
						logger.debug("Rule: " + getRuleAsString(conflictRule) );
						logger.debug("\n\n");
						EthicalWallConflict conflict=new EthicalWallConflict(ou1,ou2,dns[i],dns[j]);
						//ensure no "duplicate" conflicts inserted into results list.
						if (!conflicts.contains(conflict)){
							conflicts.add(conflict);
						}
					}
				}
			}
			EthicalWallConflict results[]=(EthicalWallConflict[])conflicts.toArray(new EthicalWallConflict[0]);
			logger.debug("Conflicts found: " + results.length);
			return results;
		}

		/**
		 * @responds-with rule-object if there is a match, responds-with null otherwise.
		 */ 
		public Rule getOUConflictMatch(String ou1,String ou2){
			Rule result=null;
			Rule rules[]=getAllRules();
			logger.debug("Checking for ou conflict with ou1 [" + ou1 + "] and ou2 [" + ou2 + "]");
			for (int i=0;i<rules.length && result==null;i++){
				Rule rule=rules[i];
				String rulestr=getRuleAsString(rule);
				logger.debug("Checking against rule: " + rulestr);
				//Add some normalization of "entities" first.  Convert
				//	all ou=, Ou= and oU= to OU=.
				String ruleou1=normalizeRuleOU(rule.getOU1());
				String ruleou2=normalizeRuleOU(rule.getOU2());
				// Both orderings are tested, so a rule blocks OU1 against OU2 in either direction.
				// The first matching rule in ruleset order wins.
				if ((isSubOU(ou1,ruleou1)&& isSubOU(ou2,ruleou2)) ||
					(isSubOU(ou1,ruleou2)&& isSubOU(ou2,ruleou1))) result=rule;
			}
			logger.debug("Returning conflicting rule: " + getRuleAsString(result));
			return result;
		}

		public User[] getUsersPermissionedOnGroup(Group g) throws Exception
		{
			logger.debug("Extracting users for group " + g.getName());
			// Assumes the group always carries a PERMISSIONED_USERS set.
			DynamicIntSet members=(DynamicIntSet)g.getAttributeValue(GroupAttribute.PERMISSIONED_USERS);
			//debug
			int ids[]=members.toArray();
			for (int i=0;i<ids.length;i++){
				int id=ids[i];
				logger.debug(id + "");
			}

			// The returned array may hold nulls, depending on the user service.
			User uset[]=userServer.getUsersByID(token,members.toArray());
			return uset;
		}


		public String[] getOUsForUsers(User users[])
		{
			ArrayList ous=new ArrayList();
			for (int i=0;i<users.length;i++){
				User user=users[i];
				String ou=getOUForUser(user);
				if (!ous.contains(ou)) ous.add(ou);
			}
			return (String[])ous.toArray(new String[0]);
		}

		private String getOUForUser(User user)
		{
			String dn=user.getLdapDn();
			return extractOUFromDN(dn);
		}

		private String extractOUFromDN(String dn)
		{	
			String result="";
			if (dn==null) return result;
			//Add some normalization of "entities" first.  Convert
			//	all cn, OU's, and Dc's...
			dn=dn.replaceAll("ou=","OU=")
					.replaceAll("Ou=","OU=")
					.replaceAll("oU=","OU=")
					//make sure no odd spacing in dns
					.replaceAll(", OU=",",OU=");
			dn=dn.replaceAll("cn=","CN=")
					.replaceAll("Cn=","CN=")
					.replaceAll("cN=","CN=")
					//make sure no odd spacing in dns
					.replaceAll(", CN=",",CN=");
		   dn=dn.replaceAll("dc=","DC=")
					.replaceAll("Dc=","DC=")
					.replaceAll("dC=","DC=")
					//make sure no odd spacing in dns
					.replaceAll(", DC=",",DC=");			

			//find the FIRST comma. Snip from there to the end.
			result=dn.substring( dn.indexOf(',')+1 );
			return result;
		}

		/** @return true if these two users fall within the scope of the ethical wall rules. 
		 * @param u1,u2 users to compare against eWall rules.
		 */
		public boolean isConflict(User u1,User u2)
		{
			assertNotNull(u1);
			assertNotNull(u2);
			String dn1=u1.getLdapDn();
			String dn2=u2.getLdapDn();
			return isConflict(dn1,dn2);
		}


		/** @return true if these two dns fall within the scope of the ethical wall rules *
		 * @param dn1,dn2 actual dn's to test*
		 */
		public boolean isConflict(String dn1,String dn2)
		{
			boolean result=false;
			if (dn1!=null && dn2!=null){
				try{
					EthicalWallConflict conflicts[]=getConflicts(new String[]{dn1,dn2});
					if ( conflicts == null || conflicts.length==0) result=false;
					else result=true;
				}catch (Exception e){
					logger.warn("Error thrown attempting to obtain conflict results between dn1 [" + dn1 + "] and dn2 [" + dn2 + "]");
					// When conflicts cannot be determined, the pair is treated as conflicting, so
					// canChat answers false rather than allowing the chat.
					result=true;// unable to rule out a conflict
				}
			}else{
				// A user without an LDAP DN is never in conflict, so canChat returns true for that
				// user.
				result=false;// i.e., don't blow exception for a user
				// who has no LDAP dn
			}
			return result;
		}


	private String getRuleAsString(Rule rule)
	{
		if (rule==null) return null;
		String ou1=rule.getOU1();
		String ou2=rule.getOU2();
		String rname=rule.getName();
		return  "Rule: " +
			"\nRule-name=[" + rname + "] " +
			"\nRule-ou1=[" + ou1 + "] " +
			"\nRule-ou2=[" + ou2 + "]";
	}

		
	/** Converts all ou=, Ou= and oU= to OU=, and drops the space in ", OU=". */
	private String normalizeRuleOU(String ou)
	{
		if (ou==null) return null;
		return ou.replaceAll("ou=","OU=")
			.replaceAll("Ou=","OU=")
			.replaceAll("oU=","OU=")
			.replaceAll(", OU=",",OU=");
	}

	private boolean isEnforceable(Rule rule)
	{
		String blocked=rule.getBlocked();
		if (rule.getName()==null || rule.getOU1()==null || rule.getOU2()==null) return false;
		if ("".equals(rule.getName().trim()) || "".equals(rule.getOU1().trim())
			|| "".equals(rule.getOU2().trim())) return false;
		return blocked==null || "Y".equalsIgnoreCase(blocked) || "yes".equalsIgnoreCase(blocked);
	}

	private boolean isSubOU(String ou1,String ou2)
		{
			// Plain suffix test on strings: "OU=a,DC=b" is a sub-OU of "DC=b" and also of
			// "a,DC=b". A null on either side is never a sub-OU, so users without a DN match no
			// rule.
			return (ou1!=null && ou2!=null && ou1.endsWith(ou2));
		}

		public synchronized Rule[] getAllRules()
		{
			return (Rule[])ruleset.toArray(new Rule[0]);
		}

		public void setGroupServer(SynchronousGroupService groupServer)
		{
			this.groupServer=groupServer;
		}

		public void setUserServer(SynchronousUserService userServer)
		{
			this.userServer=userServer;
		}

		public void updateToken(RequestToken token)
		{
			this.token=token;
		}
	
		private void assertNotNull(Object o){
			if (o==null) throw new NullPointerException();
		}
	
		public interface EthicalWallListener{
			public void userKicked(EthicalWallConflict conflict,Group group);
		}
	

		public static void main(String args[])
		{
			int uset[]={1,2,3,4};
			int aset[]={5,6,7,8};
			int total[]=new int[uset.length+aset.length];
			System.arraycopy(uset,0,total,0,uset.length);
			System.arraycopy(aset,0,total,uset.length,aset.length);
			for (int i=0;i<total.length;i++){
				System.out.println(total[i]);
			}

		}

}
