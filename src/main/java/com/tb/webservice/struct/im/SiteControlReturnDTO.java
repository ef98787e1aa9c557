/*
 * Holds the outcome of a site-control query, filled from an XML reply by formatFromXml. A private
 * SAX handler takes result and error from their elements and turns the numeric text of isAnonymity
 * into a boolean flag on the enclosing object. If the parse reports failure, result and error are
 * overwritten with a fixed code and a message quoting the raw XML. The instance is returned either
 * way.
 */
package com.tb.webservice.struct.im;

import com.tb.webservice.api.XMLBaseHandler;
import com.tb.webservice.base.BaseResultDTO;

import org.xml.sax.SAXException;

/**
 * 类说明：站点控制返回结果对象
 */
public class SiteControlReturnDTO extends BaseResultDTO
{
    private static final long serialVersionUID = 7318707044398343930L;
    
    /**
     * 参数作用说明: isAnonymity的tag<br>
     */
    private static final String isAnonymity_Tag = "isAnonymity";
    
    /**
     * Starts false, so a reply without a non-empty isAnonymity element leaves isAnonymity()
     * returning false.
     */
    private boolean             mbAnonymity     = false;
    
    public boolean isAnonymity()
    {
        return mbAnonymity;
    }
    
    public void setAnonymity( boolean p_mbAnonymity )
    {
        mbAnonymity = p_mbAnonymity;
    }
    
    public SiteControlReturnDTO( int result, String errmessage )
    {
        setResult( result );
        setError( errmessage );
    }
    
    public SiteControlReturnDTO()
    {
        super();
    }
    
    public SiteControlReturnDTO formatFromXml( String p_retxml )
    {
        ResultContentHandler rch = new ResultContentHandler();
        // Whatever the handler stored before the failure is kept; only result and error change.
        if ( rch.parse( p_retxml ) == false )
        {
            setResult( 10002 );
            setError( "parse xml fail,xml = " + p_retxml );
        }
        return this;
    }
    
    private class ResultContentHandler extends XMLBaseHandler
    {
        
        @Override
        public void endElement( String uri, String localName, String qName )
                throws SAXException
        {
            // Closing elements with empty text are skipped before any integer conversion is
            // attempted.
            if ( mstringBuilderParmxmlBuffer != null
                    && mstringBuilderParmxmlBuffer.length() > 0 )
            {
                String retString = mstringBuilderParmxmlBuffer.toString();
                if ( "result".equals( super.getTagName() ) )
                {
                    SiteControlReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    SiteControlReturnDTO.this.setError( retString );
                }
                else if ( "result".equals( super.getTagName() ) )
                {
                    SiteControlReturnDTO.this.setResult( Integer.parseInt( retString ) );
                }
                else if ( "error".equals( super.getTagName() ) )
                {
                    SiteControlReturnDTO.this.setError( retString );
                }
                else if ( isAnonymity_Tag.equals( super.getTagName() ) )
                {
                    // Any non-zero integer counts as true: 0 gives false, while 1 or -1 give true.
                    // Text like true is not a number and makes Integer.valueOf throw
                    // NumberFormatException.
                    SiteControlReturnDTO.this.setAnonymity( (Integer.valueOf( retString ) != 0) ? true
                            : false );
                }
            }
            // Called after dispatch so the buffer and tag name read above still belong to the
            // element that just closed.
            super.endElement( uri, localName, qName );
        }
    }
}
